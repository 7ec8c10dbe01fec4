package com.ralvelor.pinmux.ss.switchmatrix;

/**
 * Identifies the members that can send or receive signal and pin messages
 *
 */
public enum Message_MemberID {
	/**
	 * NONE is the sender a Message_SignalAndPin reports until setWhoSend is called.
	 */
	NONE, TREE_SIGNAL_TABLE, BALL_DIAGRAM;

}
