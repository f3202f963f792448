/*
 * Static, app-wide MyAlbum selection list plus a separate int counter.
 */
package com.pelnemex.company.components.compose.model;

import java.util.ArrayList;

public class AlbumHolder {
    public static ArrayList<MyAlbum> selectedAlbums = new ArrayList<>();
    public static int selectedCount = 0;
}
