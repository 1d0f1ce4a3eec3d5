/*
 * Marker interface that adds no methods to Plugin, only a distinct type.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.plugin.Plugin;

public interface FilmCallback extends Plugin {
	
}
