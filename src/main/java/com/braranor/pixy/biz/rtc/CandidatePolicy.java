/*
 * Decides whether ICE candidate lines pass through or are dropped, by a per-instance mode copied
 * from the static default at construction. It also extracts the address and port from a candidate
 * line. Both filter methods behave identically and ignore the direction flag.
 */
package com.braranor.pixy.biz.rtc;

import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CandidatePolicy {

	public enum CandidateMode {
		NoChange, // pass through original candidate
		NoOrigin; // drop candidate lines
		
	}
	
	public static CandidateMode defaultMode = CandidateMode.NoChange;
	public CandidateMode mode;
	
    /**
     * parseCandidateAddress reads only groups 4 and 5: the address and port of a component-1 UDP
     * candidate ending in generation 0.
     */
    static Pattern candidatePattern = Pattern.compile("candidate:(.*?) (1) udp (.*?) (.*?) (\\d+) typ (.*?) generation 0");

	
	public boolean isNoOrigin(CandidateMode mode) {
		switch (mode) {
		case NoChange:
			return false;
		case NoOrigin:
			return true;
		}
		
		return false;
	}
	
	public CandidatePolicy() {
		mode = defaultMode;
	}
	
	public String filterCandidate(boolean outgoing, String candidate) {
		// Text without the word candidate is returned untouched in every mode; a null skips this
		// check and yields null either way.
		if (candidate != null && !candidate.contains("candidate")) {
			return candidate;
		}
		switch (mode) {
		case NoOrigin:
			return null;
		default:
			return candidate;
		}
	}
	
	public String filterRemoteCandidate(boolean outgoing, String candidate) {
		if (candidate != null && !candidate.contains("candidate")) {
			return candidate;
		}
		switch (mode) {
		case NoOrigin:
			return null;
		default:
			return candidate;
		}
	}
	
	public static InetSocketAddress parseCandidateAddress(String candidate) {
		try {
			Matcher m = candidatePattern.matcher(candidate);
			if (m.find()) {
				String addr = m.group(4);
				int port = Integer.parseInt(m.group(5));
				return new InetSocketAddress(addr, port);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
