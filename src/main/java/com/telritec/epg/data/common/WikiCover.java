package com.telritec.epg.data.common;

import com.telritec.data.annotation.ServerData;

/**
 * A cover (poster) image of a wiki or programme: the same {size, url} entry as a screen.
 */
@ServerData
public class WikiCover extends WikiScreen
{
    private static final long serialVersionUID = -3925190741542637725L;
}
