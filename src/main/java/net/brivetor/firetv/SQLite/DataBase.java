/*
 * Keeps favourite live channels, movies and series, a category blacklist and watched episode ids
 * in one local SQLite file, creating all six tables when that file is first made. Each Add or
 * Remove method opens the writable database, inserts or deletes one row keyed by the object's id,
 * then closes it. Each Get method queries a whole table or a filtered set and hands the cursor to
 * a matching cursorTo helper, which builds objects by column index and closes the cursor. Because
 * rows are read by position, the column order in each query must match the order the helper reads.
 */
package net.brivetor.firetv.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import net.brivetor.firetv.Objects.Categories;
import net.brivetor.firetv.Objects.Live;
import net.brivetor.firetv.Objects.Movie;
import net.brivetor.firetv.Objects.Series;

/**
 * Android opens the file lazily on the first getWritableDatabase call and runs onCreate only when
 * the file does not yet exist.
 */
public class DataBase extends SQLiteOpenHelper {
    private static final String NOM_BDD = "firetv.db";
    /**
     * Passed to the helper; raising it makes Android call onUpgrade, which leaves the existing
     * tables untouched.
     */
    private static final int VERSION_BDD = 1;
    private static final String STATIC_ID = "0";


    public static final String TABLE_NAME_LIVE = "live";
    public static final String CHANNEL_ID = "id";
    public static final String CHANNEL_NAME = "name";
    public static final String CHANNEL_ICON = "icon";

    /**
     * Each table keys rows on the item's own id as INTEGER PRIMARY KEY, so at most one row per id
     * can exist; IF NOT EXISTS lets the statement run against a file that already has the table.
     */
    private static final String CREATE_BD_LIVE  = "CREATE TABLE IF NOT EXISTS  "+ TABLE_NAME_LIVE+ " ("
            + CHANNEL_ID + " INTEGER PRIMARY KEY , "
            + CHANNEL_NAME + " TEXT , "
            + CHANNEL_ICON + " TEXT );";


    public static final String TABLE_NAME_MOVIE = "movie";
    public static final String MOVIE_ID = "id";
    public static final String MOVIE_NAME = "name";
    public static final String MOVIE_ICON = "icon";
    public static final String MOVIE_YEAR = "year";
    public static final String MOVIE_RATING = "rating";

    private static final String CREATE_BD_MOVIE  = "CREATE TABLE IF NOT EXISTS  "+ TABLE_NAME_MOVIE+ " ("
            + MOVIE_ID + " INTEGER PRIMARY KEY , "
            + MOVIE_NAME + " TEXT , "
            + MOVIE_ICON + " TEXT , "
            + MOVIE_YEAR + " TEXT , "
            + MOVIE_RATING + " TEXT );";


    public static final String TABLE_NAME_SERIES = "series";
    public static final String SERIES_ID = "id";
    public static final String SERIES_NAME = "name";
    public static final String SERIES_ICON = "icon";
    public static final String SERIES_YEAR = "year";
    public static final String SERIES_RATING = "rating";

    private static final String CREATE_BD_SERIES  = "CREATE TABLE IF NOT EXISTS  "+ TABLE_NAME_SERIES+ " ("
            + SERIES_ID + " INTEGER PRIMARY KEY , "
            + SERIES_NAME + " TEXT , "
            + SERIES_ICON + " TEXT , "
            + SERIES_YEAR + " TEXT , "
            + SERIES_RATING + " TEXT );";

    public static final String TABLE_NAME_BLACKLIST = "blacklist";
    public static final String CAT_BLACK_ID = "id";
    public static final String CAT_BLACK_NAME = "name";

    private static final String CREATE_BD_BLACKLIST  = "CREATE TABLE IF NOT EXISTS  "+ TABLE_NAME_BLACKLIST+ " ("
            + CAT_BLACK_ID + " INTEGER PRIMARY KEY , "
            + CAT_BLACK_NAME + " TEXT );";


    public static final String TABLE_NAME_WATCHED_EP = "watched_ep";
    public static final String WATCHED_ID = "id";
    public static final String WATCHED_ID_SERIES = "id_series";

    /**
     * The episode id is the key and the series id is a plain column, so an episode can be recorded
     * once, and a lookup by series returns only episode ids.
     */
    private static final String CREATE_BD_WATCHED_EP  = "CREATE TABLE IF NOT EXISTS  "+ TABLE_NAME_WATCHED_EP+ " ("
            + WATCHED_ID + " INTEGER PRIMARY KEY , "
            + WATCHED_ID_SERIES + " INTEGER );";

    public static final String TABLE_NAME_WATCHED_MOVIE = "watched_movie";
    public static final String WATCHED_ID_MOVIE = "id_movie";

    private static final String CREATE_BD_WATCHED_MOVIE  = "CREATE TABLE IF NOT EXISTS  "+ TABLE_NAME_WATCHED_MOVIE+ " ("
            + WATCHED_ID_MOVIE + " INTEGER PRIMARY KEY );";


    public DataBase(Context context) {
        super(context, NOM_BDD, null, VERSION_BDD);
    }

    /**
     * Android calls this only when the file is first created, so statements added here later do
     * not run on devices that already hold the file at version 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BD_LIVE);
        db.execSQL(CREATE_BD_MOVIE);
        db.execSQL(CREATE_BD_SERIES);
        db.execSQL(CREATE_BD_BLACKLIST);
        db.execSQL(CREATE_BD_WATCHED_EP);
        db.execSQL(CREATE_BD_WATCHED_MOVIE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads every stored channel in id, name, icon order, the order cursorToLive reads by indexes
     * 0 to 2; an empty table yields an empty list.
     */
    public ArrayList<Live> GetFavoritesLive() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(
                TABLE_NAME_LIVE,
                new String[]{CHANNEL_ID, CHANNEL_NAME, CHANNEL_ICON},
                null,
                null,
                null,
                null,
                null
        );
        Log.e("LENGTH FAV", "    " + c.getCount());

        if (c != null) {
            return cursorToLive(c);
        } else {
            return  new ArrayList<Live>();
        }

    }

    /**
     * Same path as the live list, with five columns whose order must match indexes 0 to 4 in
     * cursorToMovies.
     */
    public ArrayList<Movie> GetFavoritesMovies() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(
                TABLE_NAME_MOVIE,
                new String[]{MOVIE_ID, MOVIE_NAME, MOVIE_ICON, MOVIE_YEAR, MOVIE_RATING},
                null,
                null,
                null,
                null,
                null
        );
        Log.e("LENGTH FAV", "    " + c.getCount());

        if (c != null) {
            return cursorToMovies(c);
        } else {
            return  new ArrayList<Movie>();
        }

    }

    /**
     * Same path again, with the column order matching cursorToSeries.
     */
    public ArrayList<Series> GetFavoritesSeries() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(
                TABLE_NAME_SERIES,
                new String[]{SERIES_ID, SERIES_NAME, SERIES_ICON, SERIES_YEAR, SERIES_RATING},
                null,
                null,
                null,
                null,
                null
        );
        Log.e("LENGTH FAV", "    " + c.getCount());

        if (c != null) {
            return cursorToSeries(c);
        } else {
            return  new ArrayList<Series>();
        }

    }

    /**
     * Looks up one movie through a bound parameter; for id 42 the query runs with "42" and the
     * result is true only if AddtoMovie stored that id.
     */
    public boolean isFavoriteMovies(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME_MOVIE + " WHERE " + MOVIE_ID + " = ?", new String[]{String.valueOf(id)});

        Log.e("LENGTH FAV", "    " + c.getCount());
        // The count is taken before close because the cursor cannot be read after it is closed.
        boolean found = c.getCount() != 0;
        c.close();

        if (c != null && found)
            return true;
        else
            return false;

    }

    /**
     * Same existence check against the series table.
     */
    public boolean isFavoriteSeries(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME_SERIES + " WHERE " + SERIES_ID + " = ?", new String[]{String.valueOf(id)});

        Log.e("FAV", "    " + c.getCount());
        boolean found = c.getCount() != 0;
        c.close();

        if (c != null && found)
            return true;
        else
            return false;


    }

    /**
     * Returns blacklisted categories as id and name pairs, in the order cursorToCategories reads
     * them.
     */
    public ArrayList<Categories> GetBlackList() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(
                TABLE_NAME_BLACKLIST,
                new String[]{CAT_BLACK_ID, CAT_BLACK_NAME},
                null,
                null,
                null,
                null,
                null
        );
        Log.e("LENGTH FAV", "    " + c.getCount());

        if (c != null) {
            return cursorToCategories(c);
        } else {
            return  new ArrayList<Categories>();
        }

    }

    /**
     * Collects watched episode ids for one series; for id_series 7 and rows (101,7), (102,7),
     * (205,8) the result is [101, 102].
     */
    public ArrayList<Integer> GetWatchedBySeries(int id_series) {
        SQLiteDatabase db = this.getWritableDatabase();

        Log.e("SERIES WAT", "" + id_series);

        // SELECT * puts the episode id first, as declared in the table, which is the column
        // cursorToEpisodes reads; the quoted literal takes the column's INTEGER affinity in the
        // comparison, so '7' matches a stored 7.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME_WATCHED_EP + " WHERE " + WATCHED_ID_SERIES + " = '" + id_series + "'", null);

        Log.e("LENGTH WATCHED", "    " + c.getCount());

        if (c != null) {
            return cursorToEpisodes(c);
        } else {
            return  new ArrayList<Integer>();
        }

    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when the id is already present, so
     * adding a favourite twice leaves a single row.
     */
    public void AddtoFavorie(Live ch){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(CHANNEL_ID, ch.getId());
        values.put(CHANNEL_NAME, ch.getName());
        values.put(CHANNEL_ICON, ch.getIcon());


        db.insert(TABLE_NAME_LIVE,null,values);
        db.close();
    }

    /**
     * Stores all five movie fields under the movie's id; a repeated id inserts nothing.
     */
    public void AddtoMovie(Movie ch){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(MOVIE_ID, ch.getId());
        values.put(MOVIE_NAME, ch.getName());
        values.put(MOVIE_ICON, ch.getIcon());
        values.put(MOVIE_YEAR, ch.getYear());
        values.put(MOVIE_RATING, ch.getRating());


        db.insert(TABLE_NAME_MOVIE,null,values);
        db.close();
    }

    /**
     * Stores all five series fields under the series id; a repeated id inserts nothing.
     */
    public void AddtoSeries(Series ch){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(SERIES_ID, ch.getId());
        values.put(SERIES_NAME, ch.getName());
        values.put(SERIES_ICON, ch.getIcon());
        values.put(SERIES_YEAR, ch.getYear());
        values.put(SERIES_RATING, ch.getRating());


        db.insert(TABLE_NAME_SERIES,null,values);
        db.close();
    }

    /**
     * Stores the category id and name; a category already on the list is not added again.
     */
    public void AddtoBlackList(Categories ch){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(CAT_BLACK_ID, ch.getId());
        values.put(CAT_BLACK_NAME, ch.getName());


        db.insert(TABLE_NAME_BLACKLIST,null,values);
        db.close();
    }

    /**
     * Both ids arrive as strings; the INTEGER columns store numeric text as integers, so they
     * compare equal to the int given to GetWatchedBySeries, and marking an episode a second time
     * fails on the key and adds nothing.
     */
    public void AddtoWatchedEP(String id_ep, String id_series){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(WATCHED_ID, id_ep);
        values.put(WATCHED_ID_SERIES, id_series);


        db.insert(TABLE_NAME_WATCHED_EP,null,values);
        db.close();
        Log.e("SUCCESS", "ADD");

    }

    /**
     * Deletes by id alone, so any Movie carrying the stored id removes the row whatever its other
     * fields hold; an unknown id deletes nothing.
     */
    public void RemoveMovie(Movie movie) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_MOVIE, MOVIE_ID + " = ?",
                new String[]{String.valueOf(movie.getId())});
        db.close();
    }

    /**
     * Deletes the series row whose id matches; other fields are ignored.
     */
    public void RemoveSeries(Series series) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_SERIES, SERIES_ID + " = ?",
                new String[]{String.valueOf(series.getId())});
        db.close();
    }

    /**
     * Deletes the channel row whose id matches; other fields are ignored.
     */
    public void RemoveFavorite(Live ch) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_LIVE, CHANNEL_ID + " = ?",
                new String[]{String.valueOf(ch.getId())});
        db.close();
    }

    /**
     * Removes the category with this id from the blacklist.
     */
    public void RemoveFromBlackList(Categories ch) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_BLACKLIST, CAT_BLACK_ID + " = ?",
                new String[]{String.valueOf(ch.getId())});
        db.close();
    }

    /**
     * An empty cursor is closed and yields a new empty list before moveToFirst is called;
     * otherwise the do-while starts on the first row and copies column 0 of each row.
     */
    public ArrayList<Integer> cursorToEpisodes(Cursor c){
        if(c.getCount() == 0){
            c.close();
            return  new ArrayList<Integer>();
        }

        ArrayList<Integer> listch = new ArrayList<Integer>();
        c.moveToFirst();
        do {
            listch.add(c.getInt(0));
        } while (c.moveToNext());
        //On ferme le cursor
        c.close();

        return listch;

    }

    /**
     * Builds one Categories per row from column 0 as id and column 1 as name; the cursor must
     * supply columns in that order.
     */
    public ArrayList<Categories> cursorToCategories(Cursor c){
        if(c.getCount() == 0){
            c.close();
            return  new ArrayList<Categories>();
        }

        ArrayList<Categories> listch = new ArrayList<Categories>();
        c.moveToFirst();
        do {
            Categories ch = new Categories();
            //On set l'id
            ch.setId(c.getInt(0));
            //On set le nom
            ch.setName(c.getString(1));

            //On ajoute le channel a la liste
            listch.add(ch);
        } while (c.moveToNext());
        //On ferme le cursor
        c.close();

        return listch;

    }

    /**
     * Builds one Live per row from columns 0 to 2 (id, name, icon) and closes the cursor on both
     * the empty and the filled path.
     */
    public ArrayList<Live> cursorToLive(Cursor c){
        if(c.getCount() == 0){
            c.close();
            return  new ArrayList<Live>();
        }

        ArrayList<Live> listch = new ArrayList<Live>();
        c.moveToFirst();
        do {
            Live ch = new Live();
            //On set l'id
            ch.setId(c.getInt(0));
            //On set le nom
            ch.setName(c.getString(1));

            //On set le logo
            ch.setIcon(c.getString(2));

            //On ajoute le channel a la liste
            listch.add(ch);
        } while (c.moveToNext());
        //On ferme le cursor
        c.close();

        return listch;

    }

    /**
     * Builds one Movie per row from columns 0 to 4 (id, name, icon, year, rating); year and rating
     * are read back as text.
     */
    public ArrayList<Movie> cursorToMovies(Cursor c){
        if(c.getCount() == 0){
            c.close();
            return  new ArrayList<Movie>();
        }

        ArrayList<Movie> listch = new ArrayList<Movie>();
        c.moveToFirst();
        do {
            Movie ch = new Movie();
            //On set l'id
            ch.setId(c.getInt(0));
            //On set le nom
            ch.setName(c.getString(1));

            //On set le logo
            ch.setIcon(c.getString(2));

            //On set le year
            ch.setYear(c.getString(3));

            //On set le rating
            ch.setRating(c.getString(4));

            //On ajoute le channel a la liste
            listch.add(ch);
        } while (c.moveToNext());
        //On ferme le cursor
        c.close();

        return listch;

    }

    /**
     * Builds one Series per row from columns 0 to 4 in the same order used for movies.
     */
    public ArrayList<Series> cursorToSeries(Cursor c){
        if(c.getCount() == 0){
            c.close();
            return  new ArrayList<Series>();
        }

        ArrayList<Series> listch = new ArrayList<Series>();
        c.moveToFirst();
        do {
            Series ch = new Series();
            //On set l'id
            ch.setId(c.getInt(0));
            //On set le nom
            ch.setName(c.getString(1));

            //On set le logo
            ch.setIcon(c.getString(2));

            //On set le year
            ch.setYear(c.getString(3));

            //On set le rating
            ch.setRating(c.getString(4));

            //On ajoute le channel a la liste
            listch.add(ch);
        } while (c.moveToNext());
        //On ferme le cursor
        c.close();

        return listch;

    }

}
