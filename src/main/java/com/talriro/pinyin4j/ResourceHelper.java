/*
 * Opens a classpath resource, resolved relative to this class's package, wrapped in a buffered
 * stream.
 */
package com.talriro.pinyin4j;

import java.io.BufferedInputStream;

class ResourceHelper{

	static BufferedInputStream getResourceInputStream(String resourceName){
	  
		return new BufferedInputStream(ResourceHelper.class.getResourceAsStream(resourceName));
	  
	}

}
