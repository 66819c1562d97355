/*
 * Names the local data files for the favourites and shop lists.
 */
package hu.fenravo.zwanger.entities;

public class Files {

	public static final String FILE_FAVOURITES_LIST = "favourites.dat";
	public static final String FILE_SHOP_LIST = "shoplist.dat";
}
