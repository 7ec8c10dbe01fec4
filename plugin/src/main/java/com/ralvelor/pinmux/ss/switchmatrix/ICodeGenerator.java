package com.ralvelor.pinmux.ss.switchmatrix;

/** Implemented by code generators */
public interface ICodeGenerator {

	/**
	 * Returns the whole generated text. getZippedFiles stores each result as one file.
	 */
	String getCode();
	
}
