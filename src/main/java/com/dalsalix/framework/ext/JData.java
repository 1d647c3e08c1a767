/*
 * Holds the file name given at construction for subclasses to read back.
 */
package com.dalsalix.framework.ext;

/**
 * 抽象资源类
 */
public abstract class JData {

	private String file;

	protected JData(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}
}
