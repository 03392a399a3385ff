/*
 * Turns a file path into a MIME type by taking the text after its last dot, lowercasing it with
 * the root locale and looking it up in Android's MimeTypeMap, logging each step.
 */
package com.draletra.nativeshare.nativeshare;

import android.webkit.MimeTypeMap;

import java.util.Locale;
import java.util.Objects;

public class MimeCalculator {
	
	public static String CalculateMimeForFilePath(String filepath) {
		
		NativeShareLog.Log("MimeCalculator.CalculateMimeForFilePath = > Filepath = " + filepath);

        String extension = getFileExtension(filepath);

        NativeShareLog.Log("MimeCalculator.CalculateMimeForFilePath = > Extension = " + extension);

		// MimeTypeMap returns null when it has no mapping, so an unknown or empty extension gives
		// callers a null MIME type.
		String chosenMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));

	    NativeShareLog.Log("MimeCalculator.CalculateMimeForFilePath = > Mime Type = " + chosenMime);

		return chosenMime;
	}

	/**
	 * Compares case-insensitively by lowercasing both sides, and returns false for an empty array.
	 */
	private static boolean isExtensionValid( String[] validExtensions, String extensionToTest){

		// Ensure case insensitive.
		String cleanedExtensionToTest = extensionToTest.toLowerCase();

		for( String validExtension : validExtensions ){

			if( Objects.equals( cleanedExtensionToTest, validExtension.toLowerCase() ) ){

				return true;
			}
		}

		return false;
	}

	/**
	 * Returns "" when there is no dot or the only dot is the first character, so "photo.JPG" gives
	 * "JPG", "a.tar.gz" gives "gz" and ".hidden" gives "".
	 */
	private static String getFileExtension(String filePath) {

		String fileExtension = "";
		int lastIndexOfFullStop = filePath.lastIndexOf('.');
		if (lastIndexOfFullStop > 0) {
			fileExtension = filePath.substring(lastIndexOfFullStop + 1);
		}

		return fileExtension;
	}
}
