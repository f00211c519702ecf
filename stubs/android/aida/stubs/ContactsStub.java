/*
 * Stand-in for the phone's contacts (part of the Android OS, which Robolectric doesn't bring):
 * a ContentProvider over the contact list in stubs/contacts.tsv. It answers the
 * "display_name like ?" query that AndroidAidaUtil.getPhoneNumber makes. Compiled for the
 * Android example and tests only; they register it under ContactsContract.AUTHORITY.
 */
package aida.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Pattern;

public class ContactsStub extends ContentProvider {

    private List<String> contacts;

    @Override
    public boolean onCreate() {
        try {
            contacts = Files.readAllLines(Paths.get("stubs", "contacts.tsv"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    /**
     * The uri, selection and sortOrder are ignored and selectionArgs[0] is always matched against
     * the name, whereas the real contacts provider applies the given selection and sort order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // SQL LIKE: % is any run, _ any one character, ASCII letters match either case.
        Pattern like = Pattern.compile(Pattern.quote(selectionArgs[0]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String line : contacts) {
            String[] contact = line.split("\t");
            if (line.startsWith("#") || contact.length < 2 || !like.matcher(contact[0]).matches()) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(Phone.NUMBER) ? contact[1] : projection[i].equals(Phone.DISPLAY_NAME) ? contact[0] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Contacts can't be written here, whereas the real provider accepts inserts, updates and
     * deletes.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
