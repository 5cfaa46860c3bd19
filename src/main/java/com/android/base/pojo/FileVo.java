/*
 * Pairs a raw resource id with the file name it is copied to in the local config folder;
 * Welcome.copyFile builds a list of them.
 */
package com.android.base.pojo;

public class FileVo {
	
	private int rFile;
	private String fileName;
	
	public FileVo(int rFile,String fileName){
		this.rFile = rFile;
		this.fileName = fileName;
	}

	public int getrFile() {
		return rFile;
	}

	public void setrFile(int rFile) {
		this.rFile = rFile;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}
