package com.tordafen.pkcs12;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * FileFilter dedicated to support Pkcs12 file.
 *
 */
class Pkcs12AppletUtilClosure extends FileFilter {
	
	/**
	 * Accepts directories and files with the ".p12" extension.
	 */
	@Override
	public boolean accept(File file) {
		// Directories pass so the user can browse into them. The ".p12" match is case-sensitive.
		return (file.isDirectory() || file.getName().endsWith(".p12"));
	}

	/**
	 * Returns the filter title.
	 */
	@Override
	public String getDescription() {
		return "Fichiers PKCS#12 (.p12)";
	}

}
