/*
 * Result of waiting for a register reply: answered or timed out.
 */
package com.solrodor.pn;

public enum RegisterStatus {
	RESPONSE_NORMAL, SOCKET_TIMEOUT;
}
