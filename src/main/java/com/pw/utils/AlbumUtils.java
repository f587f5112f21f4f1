/*
 * Shares one context among this package's classes through a static, package-private field.
 */
package com.pw.utils;

import android.content.Context;

/**
 * m_context is set by Utils.init.
 */
public class AlbumUtils {
	static Context m_context;
}
