package com.telritec.ott.log;

public final class R {
	
}
