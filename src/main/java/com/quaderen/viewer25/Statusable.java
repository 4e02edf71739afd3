/*
 * A lifecycle contract: the four status values and the hooks for moving between them, plus reset
 * and resume.
 */
package com.quaderen.viewer25;

public interface Statusable {
	static enum Status{
		  noInit
		, empty
		, prepare
		, show
	};
	void statusToPrepare() ;
	void statusToShown() ;
	void statusToEmpty() ;
	
	void reset();
	void resume();
}
