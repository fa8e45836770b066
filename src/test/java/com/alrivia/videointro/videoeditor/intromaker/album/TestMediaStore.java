package com.alrivia.videointro.videoeditor.intromaker.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The device's media store for the tests: photo, video (and no audio) rows as the app's queries read them. */
public class TestMediaStore extends ContentProvider {
  private SQLiteDatabase db;
  /** The last number given: photos, videos and sounds are numbered in one sequence, as on a device. */
  private long lastId;

  /** Registers the store under MediaStore's authority. */
  public static TestMediaStore install() {
    return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
  }

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    for (String table : new String[] {"images", "video", "audio"}) {
      db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
          + " date_added INTEGER, date_modified INTEGER, _display_name TEXT, bucket_id TEXT,"
          + " bucket_display_name TEXT, duration INTEGER, is_music INTEGER, width INTEGER, height INTEGER)");
    }
    return true;
  }

  /** A real PNG of w x h in the bucket, added at time (seconds); returns its file. */
  public File addPhoto(String bucket, String name, int w, int h, long time) throws IOException {
    File file = file(bucket, name + ".png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The store reads the picture's size as it indexes it (on this thread, before any app worker
    // decodes: the native decoder must first be used from the main thread under Robolectric).
    BitmapFactory.Options size = new BitmapFactory.Options();
    size.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getPath(), size);
    ContentValues row = row(file, bucket, time, "image/png");
    row.put("width", size.outWidth);
    row.put("height", size.outHeight);
    insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    return file;
  }

  /** A video file of w x h lasting ms in the bucket (its metadata as the device's reader reports it). */
  public File addVideo(String bucket, String name, int w, int h, long ms, long time) throws IOException {
    File file = file(bucket, name + ".mp4");
    new FileOutputStream(file).close();
    DataSource source = DataSource.toDataSource(file.getPath());
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + w);
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + h);
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
    insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row(file, bucket, time, "video/mp4"));
    return file;
  }

  private static File file(String bucket, String name) {
    File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), bucket);
    dir.mkdirs();
    return new File(dir, name);
  }

  private static ContentValues row(File file, String bucket, long time, String mime) {
    ContentValues values = new ContentValues();
    values.put("_data", file.getPath());
    values.put("_display_name", file.getName());
    values.put("mime_type", mime);
    values.put("date_added", time);
    values.put("date_modified", time);
    values.put("bucket_id", "" + bucket.hashCode());
    values.put("bucket_display_name", bucket);
    return values;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
    return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sort);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    values.put("_id", ++lastId);
    return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
