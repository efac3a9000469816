package com.telritec.ott.flytv;

public final class R{

}
