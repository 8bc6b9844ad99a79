/*
 * Plain holder for the three keys that FontStyle.getFontSpec tries, language first.
 */
package com.bravenor.common.model;

public class ContentSource {
	public String source;
	public String language;
	public String sectionName;
}
