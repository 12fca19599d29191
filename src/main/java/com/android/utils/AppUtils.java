/*
 * Static helpers shared across the app: reading and writing preferences, capturing and saving
 * bitmaps into app folders, listing saved photos newest first, setting up the image loader,
 * querying storage and network, and pacing ads through counters. Every pref helper uses one
 * private SharedPreferences file named after the package. Most methods catch exceptions, log them
 * and return a fallback such as null, an empty string, 0 or a default, so callers should check the
 * result rather than rely on a throw. The ad pacing methods share state only through preferences:
 * the increment methods raise the counters, resetAdCounters draws a target, and the canShow
 * methods compare the counters with the target and reset them.
 */
package com.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.alarmservice.AlarmReceiver;
import com.android.model.ImageItem;
import com.android.model.PhotoFile;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelvavex.model.FontItem;
import com.pelvavex.photosuit.MyApplication;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Holds no instance state and every member is static. A key written by one put helper is read back
 * by the matching get helper, because all of them open the same package-named preference file.
 */
public class AppUtils
{
    /**
     * Public and not final, so any class can reassign it, and that changes the log tag of every
     * later message written here.
     */
    public static String TAG = "Utils";

    /**
     * Returns null when the asset is missing or cannot be parsed, because the exception is only
     * logged, so callers must handle a null typeface.
     */
    public static Typeface loadFont1( Context context )
    {
        Typeface tf = null;
        try
        {
            tf = Typeface.createFromAsset( context.getAssets(), "fonts/font1.ttf" );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return tf;
    }

    /**
     * Used by getNextAlarmTime, getRandomAdType and the ad counter resets to draw a whole number
     * between min and max, both included.
     */
    public static int randomInRange( int min, int max )
    {
        // The value min + random * range lies in [min, max + 1) and is cut to a whole number, so
        // each value from min to max is equally likely; the clamp keeps max for an empty range.
        // For example, min 6 and max 18 give range 13, and 18.7 is cut to 18.
        int range = ( max - min ) + 1;
        int n = (int) ( min + Math.random() * range );
        return ( n >= max ) ? max : n;
    }

    /**
     * Both strings must be in yyyy-MM-dd form. The result is the end date minus the start date in
     * whole days: an end one day after the start gives 1, and the reverse order gives -1.
     */
    public static int daysBetween( String date1, String date2 )
    {
        int dayCount = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd", Locale.US );
        // Read in UTC, so every day has 24 hours and a daylight-saving change loses no day.
        dateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
        try
        {
            Date dateStart = dateFormat.parse( date1 );
            Date dateEnd = dateFormat.parse( date2 );
            if ( dateStart != null )
            {
                if ( dateEnd == null )
                {
                    return 0;
                }
                // 1000*60*60*24 is 86,400,000, which fits in an int, so the int multiply does not
                // overflow before it is widened to long.
                final long MILLIS_IN_A_DAY = 1000 * 60 * 60 * 24;
                // Both values are UTC midnights, so the difference is an exact multiple of a day
                // and the division leaves no remainder to truncate.
                long dayDifference = ( dateEnd.getTime() - dateStart.getTime() ) / MILLIS_IN_A_DAY;
                return (int) dayDifference;
            }
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        // Reached when either parse throws, because SimpleDateFormat.parse returns a date or
        // throws; it does not return null.
        return dayCount;
    }

    /**
     * Returns epoch millis for a random local time between 06:01 and 18:59 that is freq days from
     * now, with seconds and millis zeroed. If anything throws, it returns the default alarm
     * constant. For example, freq 2 with draws of 14 and 30 gives 14:30:00.000 two days ahead.
     */
    public static long getNextAlarmTime( int freq )
    {
        long nextTime = AppConstants.DEFAULT_ALARM_TIME;
        try
        {
            Logger.debug( TAG, "freq:" + freq );
            Calendar cal = Calendar.getInstance();
            Date currentDate = cal.getTime();
            // Adding to DAY_OF_YEAR rolls over month and year ends. With freq 0 the result stays
            // on today, so it can be earlier than now.
            cal.add( Calendar.DAY_OF_YEAR, freq );
            int rand_hour = randomInRange( 6, 18 );
            int rand_minute = randomInRange( 1, 59 );
            // HOUR_OF_DAY takes 0 to 23, so the 6..18 draw is read on the 24-hour clock and 18
            // means 6 PM.
            cal.set( Calendar.HOUR_OF_DAY, rand_hour );
            cal.set( Calendar.MINUTE, rand_minute );
            cal.set( Calendar.SECOND, 0 );
            cal.set( Calendar.MILLISECOND, 0 );
            Date nextAlarmTime = cal.getTime();
            // The formatter only feeds the two debug lines and has no effect on the returned
            // value.
            SimpleDateFormat formatter = new SimpleDateFormat( "dd/MM/yyyy hh:mm:ss.SSS aa", Locale.US );
            String strCurrentDate = formatter.format( currentDate );
            String strNextAlarmTime = formatter.format( nextAlarmTime );
            Logger.debug( TAG, strCurrentDate );
            Logger.debug( TAG, strNextAlarmTime );
            nextTime = nextAlarmTime.getTime();
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return nextTime;
    }

    /**
     * Enables and builds the drawing cache, copies it, then frees it. If the layout has no size
     * yet, getDrawingCache yields null, createBitmap throws, and null is returned.
     */
    public static Bitmap getLayoutBitmap( FrameLayout layout )
    {
        Bitmap b = null;
        try
        {
            layout.setDrawingCacheEnabled( true );
            layout.buildDrawingCache();
            // createBitmap makes an independent copy, so the returned bitmap stays valid after the
            // next line destroys the cache it was taken from.
            b = Bitmap.createBitmap( layout.getDrawingCache() );
            layout.destroyDrawingCache();
            // Turning the cache off again returns the view to normal drawing and stops it from
            // holding an extra cached bitmap.
            layout.setDrawingCacheEnabled( false );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return b;
    }

    /**
     * Works the same way as getLayoutBitmap but takes an ImageView, and returns null when the
     * cache cannot be built.
     */
    public static Bitmap getViewBitmap( ImageView layout )
    {
        Bitmap b = null;
        try
        {
            layout.setDrawingCacheEnabled( true );
            layout.buildDrawingCache();
            b = Bitmap.createBitmap( layout.getDrawingCache() );
            layout.destroyDrawingCache();
            layout.setDrawingCacheEnabled( false );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return b;
    }

    /**
     * Configures the shared loader singleton with an unlimited disk cache, a weak memory cache,
     * LIFO task order, EXIF-aware exact scaling and ARGB_8888 decoding. It returns the singleton
     * whether it was configured on this call or earlier.
     */
    public static ImageLoader initImageLoader( final Context context )
    {
        ImageLoader imgLoader = null;
        try
        {
            imgLoader = ImageLoader.getInstance();
            // Configuration runs only when the first call returns a loader that is not inited yet,
            // so repeated calls never apply a second configuration. A null result means the first
            // call or the setup threw.
            if ( imgLoader != null && !imgLoader.isInited() )
            {
                // With preferExternal set to true, the library uses the external app cache when it
                // can and falls back to the internal cache directory.
                File cacheDir = StorageUtils.getCacheDirectory( context, true );
                Logger.debug( TAG, "cacheDir:" + cacheDir.getAbsolutePath() );

                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                                                           .cacheOnDisk( true ).cacheInMemory( true ).considerExifParams( true )
                                                           .imageScaleType( ImageScaleType.EXACTLY )
                                                           .resetViewBeforeLoading( true ).bitmapConfig( Bitmap.Config.ARGB_8888 )
                                                           .build();

                // LIFO loads the most recent requests first. denyCacheImageMultipleSizesInMemory
                // keeps only one decoded size per URI in the memory cache.
                ImageLoaderConfiguration imgConfig = new ImageLoaderConfiguration.Builder( context )
                                                                         .threadPriority( 3 ).denyCacheImageMultipleSizesInMemory()
                                                                         .diskCache( new UnlimitedDiskCache( cacheDir ) ).defaultDisplayImageOptions( defaultOptions )
                                                                         .tasksProcessingOrder( QueueProcessingType.LIFO )
                                                                         .memoryCache( new WeakMemoryCache() ).build();

                // getInstance returns the same singleton, so this second fetch gives back the
                // object already held in imgLoader.
                imgLoader = ImageLoader.getInstance();
                imgLoader.init( imgConfig );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return imgLoader;
    }

    /**
     * Builds a path but does not create the file. The name is the current epoch millis plus .jpg,
     * in the app folder on external storage when it is mounted, or else under the system root
     * directory. Returns null if the folder cannot be made or anything throws.
     */
    public static File createImageFile()
    {
        try
        {
            File storageDir;
            if ( isSdCardMounted() )
            {
                storageDir = new File( Environment.getExternalStorageDirectory(), "Photo pe Hindi Shayari Likhe" );
            }
            else
            {
                storageDir = new File( Environment.getRootDirectory(), "Photo pe Hindi Shayari Likhe" );
            }
            if ( !storageDir.exists() )
            {
                if ( !storageDir.mkdirs() )
                {
                    return null;
                }
            }
            // The name comes out like 1234567890123.jpg. Two calls in the same millisecond produce
            // the same path.
            File file = new File( storageDir.getPath() + File.separator + new Date().getTime() + ".jpg" );
            return file;
        }
        catch ( Exception e )
        {
            return null;
        }
    }

    /**
     * Divides by 1024 at most twice, truncating each time, then inserts commas every three digits
     * and adds the suffix with no space. For example, 5,000,000 bytes becomes 4882 KB and then
     * 4MB, 1,500 gives 1KB, and 999 gives 999. Sizes of a gigabyte or more stay in MB, so 3 GB
     * shows as 3,072MB.
     */
    public static String formatFileSize( long size )
    {
        String suffix = null;
        String strSize = "";
        try
        {
            if ( size >= 1024 )
            {
                suffix = "KB";
                size /= 1024;

                if ( size >= 1024 )
                {
                    suffix = "MB";
                    size /= 1024;
                }
            }

            StringBuilder resultBuffer = new StringBuilder( Long.toString( size ) );
            // The offset starts three places from the end and moves left while it is above 0, so
            // 1234567 becomes 1,234,567 and a three-digit value gets no comma.
            int commaOffset = resultBuffer.length() - 3;
            while ( commaOffset > 0 )
            {
                resultBuffer.insert( commaOffset, ',' );
                commaOffset -= 3;
            }
            if ( suffix != null )
            {
                resultBuffer.append( suffix );
            }
            strSize = resultBuffer.toString();
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }

        return strSize;
    }

    /**
     * Formats in the device's default time zone and locale. An invalid pattern throws from the
     * constructor, which sits outside the try, so that exception reaches the caller instead of
     * producing an empty string.
     */
    public static String formatDate( long milliSeconds, String dateFormat )
    {
        SimpleDateFormat sdf = new SimpleDateFormat( dateFormat, Locale.getDefault() );
        try
        {
            return sdf.format( new Date( milliSeconds ) );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
            return "";
        }
    }

    /**
     * Returns the absolute path of the app folder under the external storage constant, or an empty
     * string. It only tries when storage is mounted and write permission is granted, and it
     * creates the folder if needed. If the folder still does not exist, the storage root does
     * exist and needDialog is true, it offers a dialog that broadcasts a media scan of the root.
     */
    public static String getStorageDirPath( final Activity activity, boolean needDialog )
    {
        String dirPath = "";
        Logger.debug( TAG, "canReadWritePermission" );
        if ( isSdCardMounted() && hasStoragePermission( activity ) )
        {
            Logger.debug( TAG, "isSDcardMounted && hasExternalStoragePermission" );
            File file = new File( AppConstants.EXTERNAL_STORAGE_PATH, "Photo pe Hindi Shayari Likhe" );
            Logger.debug( TAG, "External Storage: " + file.getAbsolutePath() );

            if ( !file.exists() )
            {
                Logger.debug( TAG, "!file.exists() try 1" );
                if ( !file.mkdirs() )
                {
                    Logger.debug( TAG, "Problem creating wallpaper folder" );
                }
            }

            // Tries mkdirs again on a fresh File for the same path. As with the first attempt, a
            // failure is only logged.
            File file2 = new File( AppConstants.EXTERNAL_STORAGE_PATH, "Photo pe Hindi Shayari Likhe" );
            if ( !file2.exists() )
            {
                Logger.debug( TAG, "!file.exists() try 2" );
                if ( !file2.mkdirs() )
                {
                    Logger.debug( TAG, "Problem creating wallpaper folder" );
                }
            }

            // Only this existence check decides the return value; the creation attempts above
            // affect it only through whether the folder now exists.
            File file3 = new File( AppConstants.EXTERNAL_STORAGE_PATH, "Photo pe Hindi Shayari Likhe" );
            if ( file3.exists() )
            {
                dirPath = file3.getAbsolutePath();
                Logger.debug( TAG, "External Storage dirPath: " + dirPath );
            }

            File rootFile = new File( AppConstants.EXTERNAL_STORAGE_PATH );
            if ( rootFile.exists() )
            {
                if ( !file3.exists() && needDialog )
                {
                    try
                    {
                        // The dialog is built on the themed wrapper from getDialogTheme, so it
                        // shows the Holo light dialog style on API 11 and later.
                        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder( AppUtils.getDialogTheme( activity ) );
                        builder.setMessage( R.string.sdcard_scan_message );
                        builder.setCancelable( true );
                        builder.setPositiveButton( R.string.btn_sdcard_scan,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick( DialogInterface dialog, int id )
                                {
                                    try
                                    {
                                        if ( dialog != null )
                                        {
                                            dialog.dismiss();
                                        }
                                        // rootFile is read inside the anonymous listener, so it
                                        // must stay effectively final.
                                        Intent i = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( rootFile ) );
                                        activity.sendBroadcast( i );
                                    }
                                    catch ( Exception ex )
                                    {
                                        Logger.reportException( activity, "CreateDir", ex );
                                    }
                                }
                            } );
                        builder.setNegativeButton( R.string.btn_cancel,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick( DialogInterface dialog, int which )
                                {
                                    try
                                    {
                                        if ( dialog != null )
                                        {
                                            dialog.dismiss();
                                        }

                                    }
                                    catch ( Exception e )
                                    {
                                        Logger.logException( e );
                                    }
                                }
                            } );
                        final android.support.v7.app.AlertDialog tempDialog = builder.create();
                        // show must run before getButton, because an AlertDialog creates its
                        // buttons only when it is shown, and getButton returns null before that.
                        tempDialog.show();

                        // The stored theme color defaults to #212121. A value that
                        // Color.parseColor rejects throws and is caught below, and the dialog then
                        // stays on screen with its default button colors.
                        String appThemeColor = getStringPref( activity, "APP_COLOR_THEME", "#212121" );
                        int color = Color.parseColor( appThemeColor );

                        Button negative = tempDialog.getButton( DialogInterface.BUTTON_NEGATIVE );
                        negative.setTextColor( color );

                        Button positive = tempDialog.getButton( DialogInterface.BUTTON_POSITIVE );
                        positive.setTextColor( color );
                    }
                    catch ( Exception e )
                    {
                        Logger.logException( e );
                    }
                }
            }
        }
        return dirPath;
    }

    /**
     * Writes the bitmap as PNG into stickers/00_my Work under the storage path and returns that
     * path, even when writing failed. The file name is cropped_ plus epoch seconds with a .data
     * extension.
     */
    public static String saveCroppedSticker( final Context ctx, final Bitmap bitmap )
    {
        File file = new File( AppConstants.STORAGE_PATH + "stickers/00_my Work" );
        if ( !file.exists() )
        {
            // mkdirs also makes "stickers" when no sticker pack has been installed yet.
            file.mkdirs();
        }

        // Dividing millis by 1000 gives whole seconds, so 1234567890123 ms becomes
        // cropped_1234567890.data. Two saves within the same second share a name, and the later
        // one overwrites the earlier.
        String file_path = file.getPath() + "/cropped_" + System.currentTimeMillis() / 1000 + ".data";
        Logger.debug( TAG, "file_path: " + file_path );

        // The try-with-resources statement closes the stream even if compress throws.
        try ( FileOutputStream out = new FileOutputStream( file_path ) )
        {
            // PNG is lossless and ignores the quality hint, so the 100 has no effect on the
            // output.
            bitmap.compress( Bitmap.CompressFormat.PNG
                             , 100, out );
        }
        catch ( FileNotFoundException fnf )
        {
            Logger.logException( fnf );
            Logger.debug( TAG, "FileNotFoundException " + fnf.getMessage() );
        }
        catch ( IOException e )
        {
            Logger.logException( e );
            Logger.debug( TAG, "IOException " + e.getMessage() );
        }
        return file_path;
    }

    /**
     * Writes to Temp/AutoErase/cropped_<index>.png, so a later call with the same index replaces
     * the file. The path is returned whether or not the write succeeded.
     */
    public static String saveAutoEraseImage( Context ctx, Bitmap mBmp, int index )
    {
        File file = new File( AppConstants.STORAGE_PATH + "Temp/AutoErase" );
        if ( !file.exists() )
        {
            // mkdir creates only the last directory level, so Temp must already exist. Otherwise
            // the open below fails, the failure is logged, and the path is still returned.
            file.mkdir();
        }
        String file_path = file.getPath() + "/cropped_" + index + ".png";
        Logger.debug( TAG, "file_path: " + file_path );

        try
        {
            FileOutputStream out = new FileOutputStream( file_path );

            // save bitmap to output stream
            mBmp.compress( Bitmap.CompressFormat.PNG
                           , 100, out );
            out.close();
        }
        catch ( FileNotFoundException fnf )
        {
            Logger.logException( fnf );
            Logger.debug( TAG, "FileNotFoundException " + fnf.getMessage() );
        }
        catch ( IOException e )
        {
            Logger.logException( e );
            Logger.debug( TAG, "IOException " + e.getMessage() );
        }

        return file_path;
    }

    public static String saveTempImage( final Context ctx, final Bitmap image, String time )
    {
        if ( hasStoragePermission( ctx ) )
        {
            File file = new File( AppConstants.STORAGE_PATH + "Temp/TempImage/" );
            // mkdirs also creates the Temp parent directory, which saveAutoEraseImage's mkdir does
            // not do.
            file.mkdirs();
            File fileName = new File( file, "Image_" + time + ".png" );
            if ( fileName.exists() )
            {
                fileName.delete();
            }
            try ( FileOutputStream out = new FileOutputStream( fileName ) )
            {
                image.compress( Bitmap.CompressFormat.PNG
                                , 100, out );
                // Flushes before try-with-resources closes the stream.
                out.flush();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            String fullPath = "file://" + fileName.getAbsolutePath();
            return fullPath;
        }
        else
        {
            Logger.debug( TAG, "Storage Permission Denied" );
            return null;
        }
    }

    /**
     * Saves name.ext in a Pictures/<app folder> directory, or in the same folder name at the
     * storage root if the first cannot be made. The extensions png and jpg pick the format, and
     * any other extension gets PNG data under that extension. After the write it passes the file
     * to addToMediaStore and returns its path; any failure returns null.
     */
    public static String savePicture( final Context context, Bitmap bitmap, String name, int quality, String file_ext )
    {
        FileOutputStream fileOutputStream;
        // Used only when the Pictures folder cannot be created.
        String root_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File imageFileFolder = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), "Photo pe Hindi Shayari Likhe" );
        boolean success = true;
        if ( !imageFileFolder.exists() )
        {
            success = imageFileFolder.mkdirs();
            if ( !success )
            {
                Logger.debug( "savePicture", imageFileFolder + " not success" );
                imageFileFolder = new File( root_dir, "Photo pe Hindi Shayari Likhe" );
                // Setting success back to true lets an existing fallback folder count as ready;
                // only a failed mkdirs there makes it false.
                success = true;
                if ( !imageFileFolder.exists() )
                {
                    success = imageFileFolder.mkdirs();
                }
            }
        }

        if ( success )
        {
            Logger.debug( "savePicture", imageFileFolder + " is success" );

            File mediaFile = new File( imageFileFolder, name + "." + file_ext );
            try
            {
                if ( !mediaFile.exists() )
                {
                    mediaFile.createNewFile();
                }
                fileOutputStream = new FileOutputStream( mediaFile );
                try
                {
                    if ( file_ext.equalsIgnoreCase( "png" ) )
                    {
                        bitmap.compress( Bitmap.CompressFormat.PNG, quality, fileOutputStream );
                    }
                    else if ( file_ext.equalsIgnoreCase( "jpg" ) )
                    {
                        bitmap.compress( Bitmap.CompressFormat.JPEG, quality, fileOutputStream );
                    }
                    else
                    {
                        bitmap.compress( Bitmap.CompressFormat.PNG, quality, fileOutputStream );
                    }
                    // Closing before addToMediaStore means the bytes are on disk when the gallery
                    // hook receives the file.
                    fileOutputStream.close();
                    addToMediaStore( context, mediaFile );
                    return mediaFile.toString();
                }
                catch ( Exception e )
                {
                    Logger.debug( "savePicture", "cannot save picture" );
                    Logger.reportException( context, "savePicture", e );
                    // If this close throws, the IOException goes to the outer catch, which logs it
                    // and also returns null.
                    fileOutputStream.close();
                    return null;
                }
            }
            catch ( IOException ex )
            {
                Logger.debug( "savePicture", "cannot save picture" );
                Logger.reportException( context, "savePicture", ex );
                return null;
            }
        }
        else
        {
            Logger.debug( "savePicture", imageFileFolder + " not success" );
            return null;
        }
    }

    /**
     * Title-cases the first character after each run of space characters and leaves every other
     * character unchanged, so "hello  wORLD" becomes "Hello  WORLD". isSpaceChar covers Unicode
     * space separators but not tab or newline, so "a\tb" becomes "A\tb". A null str throws.
     */
    public static String capitalizeWords( String str )
    {
        StringBuilder builder = new StringBuilder();
        boolean next = true;
        for ( char c : str.toCharArray() )
        {
            if ( Character.isSpaceChar( c ) )
            {
                next = true;
            }
            else if ( next )
            {
                c = Character.toTitleCase( c );
                next = false;
            }
            builder.append( c );
        }
        return builder.toString();
    }

    /**
     * Parses with fromFormat and writes the result with toFormat, both in the default locale, and
     * returns an empty string on a parse error. SimpleDateFormat is lenient by default, so an
     * out-of-range day rolls into the next month instead of failing.
     */
    public static String convertDateFormat( String dateString, String fromFormat, String toFormat )
    {
        SimpleDateFormat sdf = new SimpleDateFormat( fromFormat, Locale.getDefault() );
        try
        {
            Date dateObj = sdf.parse( dateString );
            SimpleDateFormat newFormat = new SimpleDateFormat( toFormat, Locale.getDefault() );
            return newFormat.format( dateObj );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
            return "";
        }
    }

    /**
     * Joins the trimmed names with commas and then strips every remaining space, so names " a b "
     * and "c" give "ab,c". An empty list gives "", and a null name throws.
     */
    public static String joinNames( ArrayList<ImageItem> ids )
    {
        StringBuilder delim = new StringBuilder();
        for ( ImageItem id : ids )
        {
            if ( delim.length() > 0 )
                delim.append( "," );
            delim.append( id.name.trim() );
        }
        String finalValue = delim.toString();
        finalValue = finalValue.replace( " ", "" );
        Logger.debug( "A", "" + finalValue );
        return finalValue;
    }

    /**
     * Raises Common_Counter by one and broadcasts the new value in the extra some_msg. apply
     * updates the in-memory preferences at once, so the reread inside putExtra already sees the
     * incremented value.
     */
    public static void incrementCommonCounter( final Activity activity )
    {
        int intCommonCounter = getIntPref( activity, "Common_Counter", 0 );
        intCommonCounter += 1;
        putIntPref( activity, "Common_Counter", intCommonCounter );
        try
        {
            activity.sendBroadcast( new Intent( "android.intent.action.SETCOMMONPREF" )
                                                .putExtra( "some_msg", getIntPref( activity, "Common_Counter", 0 ) ) );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the user agent from the User_Agent pref, which is empty if unset. It also sets a 60,000
     * ms (60 s) timeout and enables redirects on the client passed in.
     */
    public static void configureHttpClient( Activity activity, AsyncHttpClient request )
    {
        String userAgent = getStringPref( activity, "User_Agent", "" );
        request.setUserAgent( userAgent );
        request.setTimeout( 60000 );
        request.setEnableRedirects( true );
    }

    /**
     * The application context must be MyApplication. If it is not, the ClassCastException is
     * logged and no toast appears.
     */
    public static void showAppToast( final Activity activity, String message )
    {
        try
        {
            MyApplication myApp = (MyApplication) activity.getApplicationContext();
            myApp.showToast( activity, message );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
    }

    /**
     * Deletes the file if it exists, then passes it to scanFile in every case: deleted, already
     * missing, or failed to delete.
     */
    public static void removeFromDownloads( Context ctx, File dataFile )
    {
        try
        {
            if ( dataFile.exists() )
            {
                Logger.debug( "removeFromDownload", "exists" );
                if ( dataFile.delete() )
                {
                    Logger.debug( "removeFromDownload", " deleted from download folder" );
                }
            }
            else
            {
                Logger.debug( "removeFromDownload", " file not exist to delete from download folder" );
            }
            scanFile( ctx, dataFile );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
    }

    /**
     * Writes to the package-named private store. apply saves to disk in the background, so the
     * value is readable in-process at once but may not survive if the process dies right away.
     */
    public static void putIntPref( final Context context, String name, int value )
    {
        try
        {
            final SharedPreferences sp = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt( name, value );
            editor.apply();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same store and write path as putIntPref, but for long values.
     */
    public static void putLongPref( final Context context, String name, long value )
    {
        try
        {
            final SharedPreferences sp = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong( name, value );
            editor.apply();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * A null val unboxes into putBoolean and throws a NullPointerException, which is caught and
     * printed, and nothing is written.
     */
    public static void putBooleanPref( final Context context, String name, Boolean val )
    {
        try
        {
            final SharedPreferences sp = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean( name, val );
            editor.apply();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Passing a null val to putString removes the key, so a later getStringPref returns its
     * default.
     */
    public static void putStringPref( final Context context, String name, String val )
    {
        try
        {
            final SharedPreferences sp = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
            SharedPreferences.Editor editor = sp.edit();
            editor.putString( name, val );
            editor.apply();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Swaps two entries in place; both indexes must be within the list.
     */
    private static void swapItems(ArrayList<FontItem> data, int index1, int index2)
    {
        FontItem tobeSwap = data.get(index1);
        data.set(index1, data.get(index2));
        data.set(index2,tobeSwap);
    }

    /**
     * REPEAT_TIME is read only for the log and shows N/A when unset. true goes to startAlarm and
     * false to cancelAlarm.
     */
    public static void startOrStopAlarm( boolean isOn, Context context )
    {
        String repeatTime = AppUtils.getStringPref( context, "REPEAT_TIME", "N/A" );
        Logger.debug( TAG, "notification service previous repeated " + repeatTime );
        if ( isOn )
        {
            startAlarm( context );
        }
        else
        {
            cancelAlarm( context );
        }
    }

    /**
     * Returns true if any file in the app folder at the external storage root has an absolute path
     * containing photoName as a substring, so an empty name matches as soon as one file exists.
     * Returns false when the folder is absent.
     */
    public static boolean hasPhotoNamed( final Context ctx, String photoName )
    {
        File targetDir = new File( Environment.getExternalStorageDirectory(), "Photo pe Hindi Shayari Likhe" );
        if ( targetDir.isDirectory() )
        {
            File[] files = targetDir.listFiles();
            String path = "";
            for ( int i = 0; i < files.length; i++ )
            {
                path = files[i].getAbsolutePath();
                if ( path.contains( photoName ) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests the FLAG_SYSTEM bit; any nonzero result after the mask means the app is flagged as a
     * system app.
     */
    private static boolean isSystemApp( final ApplicationInfo pInfo )
    {
        return ( ( pInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != 0 );
    }

    /**
     * Deletes depth-first and returns whether the top directory itself was removed. It stops at
     * the first child that cannot be deleted, leaving the earlier children already gone. A null
     * path or a plain file returns false, and a missing path returns true.
     */
    public static boolean deleteDirectory( final File path )
    {
        if ( path == null )
            return false;
        // Checks if the dir exists
        if ( !path.exists() )
            return true;
        if ( !path.isDirectory() )
        {
            return false;
        }
        String[] files = path.list();
        if ( files != null )
        {
            for ( int i = 0; i < files.length; i++ )
            {
                File file = new File( path, files[i] );
                if ( file.isDirectory() )
                {
                    // Recursive call. if the folder is not deleted, stops here.
                    if ( !deleteDirectory( file ) )
                    {
                        return false;
                    }
                }
                else
                {
                    // Deletes the file. If it is not deleted, stops here.
                    if ( !file.delete() )
                    {
                        return false;
                    }
                }
            }
        }
        boolean deleted = path.delete();
        Logger.info( TAG, "Temp Image Dir Deleted :- " + deleted );
        return deleted;
    }

    /**
     * If the key holds a different type, getInt throws a ClassCastException, and nothing here
     * catches it.
     */
    public static int getIntPref( final Context context, String name, int defaultValue )
    {
        return context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE ).getInt( name, defaultValue );
    }

    /**
     * Counts '_' characters, so "a_b_c.jpg" gives 2. A null path throws.
     */
    public static int countUnderscores( String path )
    {
        int index = 0;
        int count = 0;
        while( index < path.length() )
        {
            if ( path.charAt( index ) == '_' )
                count++;
            index++;
        }

        return count;
    }

    /**
     * Reads the same store as putLongPref. A key stored as a different type throws a
     * ClassCastException.
     */
    public static long getLongPref( final Context context, String name, long defaultValue )
    {
        return context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE ).getLong( name, defaultValue );
    }

    /**
     * On API 11 and later returns a Holo light dialog theme without an action bar; below that, the
     * light theme without a title bar.
     */
    public static ContextThemeWrapper getDialogTheme( Activity activity )
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            return new ContextThemeWrapper( activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
        }
        else
        {
            return new ContextThemeWrapper( activity, android.R.style.Theme_Light_NoTitleBar );
        }
    }

    /**
     * Writes cropped.data at the storage path root, replacing any earlier file, and returns its
     * path even after a failed write. Returns null when that root does not exist, because this
     * method does not create it.
     */
    public static String saveCroppedImage( final Context context, final Bitmap bitmap )
    {
        File file = new File( AppConstants.STORAGE_PATH );
        if ( file.exists() )
        {
            String file_path = file.getPath() + "/cropped.data";
            File croppedFile = new File( file_path );
            if ( croppedFile.exists() )
            {
                croppedFile.delete();
            }
            try
            {
                FileOutputStream out = new FileOutputStream( file_path );
                bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
                out.close();
            }
            catch ( FileNotFoundException fnf )
            {
                Logger.logException( fnf );
                Logger.debug( TAG, "FileNotFoundException " + fnf.getMessage() );
            }
            catch ( IOException e )
            {
                Logger.logException( e );
                Logger.debug( TAG, "IOException " + e.getMessage() );
            }
            return file_path;
        }
        else
            return null;
    }

    /**
     * Returns the first file path in the app folder that contains findMsg, or null. listFiles
     * gives no guaranteed order, so with several matches any one of them may be returned.
     */
    public static String findPhotoPath( final Context context, String findMsg )
    {
        File targetDir = new File( Environment.getExternalStorageDirectory(), "Photo pe Hindi Shayari Likhe" );
        if ( targetDir.isDirectory() )
        {
            File[] files = targetDir.listFiles();
            String filePath = "";
            for ( int i = 0; i < files.length; i++ )
            {
                filePath = files[i].getAbsolutePath();
                if ( filePath.contains( findMsg ) )
                {
                    return filePath;
                }
            }
        }
        return null;
    }

    /**
     * Reads the same store as putStringPref and returns defaultValue when the key is absent.
     */
    public static String getStringPref( final Context context, String name, String defaultValue )
    {
        return context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE ).getString( name, defaultValue );
    }

    public static String joinItemNames( ArrayList<ImageItem> ids )
    {
        StringBuilder delim = new StringBuilder();
        for ( ImageItem id : ids )
        {
            if ( delim.length() > 0 )
                delim.append( "," );
            delim.append( id.name.trim() );
        }
        String finalValue = delim.toString();
        finalValue = finalValue.replace( " ", "" );
        Logger.debug( "B", "" + finalValue );
        return finalValue;
    }

    /**
     * Forwards the file to the application's refreshGallery. A failed cast of the application
     * context is logged and nothing else happens.
     */
    public static void scanFile( Context context, File file )
    {
        try
        {
            MyApplication myApp = (MyApplication) context.getApplicationContext();
            myApp.refreshGallery( file );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as mounted. A read-only mount reports a different state and
     * returns false.
     */
    public static boolean isSdCardMounted()
    {
        String state = Environment.getExternalStorageState();
        if ( state.equals( Environment.MEDIA_MOUNTED ) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Asks the package manager for FEATURE_CAMERA.
     */
    public static boolean hasCamera( final Context context )
    {
        if ( context.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA ) )
        {
            return true;
        }
        return false;
    }

    /**
     * defaultValue unboxes to a boolean, so passing null throws a NullPointerException that is not
     * caught here.
     */
    public static boolean getBooleanPref( final Context context, String name, Boolean defaultValue )
    {
        return context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE ).getBoolean( name, defaultValue );
    }

    /**
     * Builds one item per file in the app folder under the external storage constant whose name
     * has exactly two underscores. The middle part becomes the name, and the last part with .jpg
     * removed becomes the title. For example, x_abc_My Title.jpg gives name abc and title My
     * Title. The result is sorted newest first, and it is empty when storage is not mounted or the
     * folder is missing.
     */
    public static ArrayList<ImageItem> loadSavedPhotos()
    {
        ImageItem entity;
        ArrayList<ImageItem> entities = new ArrayList<ImageItem>();
        if ( isSdCardMounted() )
        {
            File targetDir = new File( AppConstants.EXTERNAL_STORAGE_PATH, "Photo pe Hindi Shayari Likhe" );
            if ( targetDir.isDirectory() )
            {
                File[] files = targetDir.listFiles();
                String path = "";
                for ( int i = 0; i < files.length; i++ )
                {
                    entity = new ImageItem();
                    path = files[i].getAbsolutePath();
                    if ( path.contains( "Photo pe Hindi Shayari Likhe" ) )
                    {
                        String name = files[i].getName() + "";

                        int underscoreCount = AppUtils.countUnderscores( name );
                        if ( underscoreCount == 2 )
                        {
                            // A limit of 3 keeps the title whole. With exactly two underscores
                            // this always yields three parts, and split[0] is the prefix, which is
                            // not used.
                            String split[] = name.split( "_", 3 );
                            String full = split[1];
                            String title = split[2];
                            // replace removes every ".jpg" in the title, not only a trailing
                            // extension.
                            title = title.replace( ".jpg", "" );
                            if ( full != null && title != null )
                            {
                                entity.name = full;
                                entity.title = title;
                                entity.path = files[i].getAbsolutePath();
                                // lastModified is the sort key for the comparator below.
                                entity.timestamp = files[i].lastModified();
                                entities.add( entity );
                            }
                        }
                    }
                }
                // newest first
                Collections.sort( entities , new Comparator<ImageItem>()
                {
                    @Override
                    public int compare ( ImageItem a, ImageItem b )
                    {
                        // Returns 1 when a is older, so larger timestamps sort first.
                        // Collections.sort is stable, so items with equal times keep their listing
                        // order.
                        if ( a.timestamp < b.timestamp )
                        {
                            return 1;
                        }
                        if ( a.timestamp == b.timestamp )
                        {
                            return 0;
                        }
                        return -1;
                    }
                } );
            }
        }
        return entities;
    }

    /**
     * Shuffles in place with Fisher–Yates and returns the same list object. Position i swaps with
     * a random index in [i, size), which gives every order an equal chance. For example, with 3
     * items, index 0 swaps with 0, 1 or 2, then index 1 with 1 or 2.
     */
    public static ArrayList<FontItem> shuffleList( ArrayList<FontItem> items )
    {
        int size = items.size();
        Random random = new Random();
        // Draws one value and discards it; this does not affect how uniform the shuffle is.
        random.nextInt();
        for(int i = 0; i < size; i++)
        {
            // size - i is at least 1 while i < size, so nextInt never receives zero.
            int change = i + random.nextInt( size - i );
            swapItems( items, i , change );
        }
        return items;
    }

    /**
     * Hands the file to the application's notifyGallery. A failed cast is logged and nothing else
     * happens.
     */
    public static void addToMediaStore( Context ctx, File file )
    {
        try
        {
            MyApplication myApp = (MyApplication) ctx.getApplicationContext();
            myApp.notifyGallery( file );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
    }

    /**
     * Shows a long toast through a dialog-themed wrapper around the context. Toast needs a thread
     * with a Looper, so call this from the main thread.
     */
    public static void showToast( final Context context, String message )
    {
        Toast.makeText( AppUtils.getDialogContext( context )
                        , message
                        , Toast.LENGTH_LONG ).show();
    }

    /**
     * Reads the ad flag pref and defaults to false when it is unset.
     */
    public static boolean isAdFlagEnabled( final Context context )
    {
        return AppUtils.getBooleanPref( context, AppConstants.PREF_AD_FLAG, false );
    }

    /**
     * Chooses the folder exactly as savePicture does, creating it if needed. It lists files whose
     * names start with the same text as the folder name, sorted newest first by lastModified. The
     * list is empty if the folder cannot be made.
     */
    public static ArrayList<PhotoFile> loadPictureFiles()
    {
        PhotoFile entity;
        ArrayList<PhotoFile> entities = new ArrayList<PhotoFile>();

        String root_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File imageFileFolder = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), "Photo pe Hindi Shayari Likhe" );
        boolean success = true;
        if ( !imageFileFolder.exists() )
        {
            success = imageFileFolder.mkdirs();
            if ( !success )
            {
                Logger.debug( "savePicture", imageFileFolder + " not success" );
                imageFileFolder = new File( root_dir, "Photo pe Hindi Shayari Likhe" );
                success = true;
                if ( !imageFileFolder.exists() )
                {
                    success = imageFileFolder.mkdirs();
                }
            }
        }

        if ( success )
        {
            if ( imageFileFolder.isDirectory() )
            {
                File[] files = imageFileFolder.listFiles();
                String path;
                for ( int i = 0; i < files.length; i++ )
                {
                    entity = new PhotoFile();
                    path = files[i].getAbsolutePath();
                    Logger.debug( TAG, "path:" + path );
                    if ( path.contains( "Photo pe Hindi Shayari Likhe" ) )
                    {
                        String fileName = files[i].getName();
                        // Only files whose names begin with the folder name qualify. Other files
                        // in the same folder are skipped.
                        if ( fileName.startsWith( "Photo pe Hindi Shayari Likhe" ) )
                        {
                            entity.path = files[i].getAbsolutePath();
                            entity.lastModified = files[i].lastModified();
                            entities.add( entity );
                        }
                    }
                }
                // newest first
                Collections.sort( entities , new Comparator<PhotoFile>()
                {
                    @Override
                    public int compare ( PhotoFile a, PhotoFile b )
                    {
                        // Same newest-first ordering as in loadSavedPhotos, keyed on lastModified.
                        if ( a.lastModified < b.lastModified )
                        {
                            return 1;
                        }
                        if ( a.lastModified == b.lastModified )
                        {
                            return 0;
                        }
                        return -1;
                    }
                } );
            }
        }
        return entities;
    }

    /**
     * Reads the disabled flag twice, once for the error-level log line and once for the result.
     * Both reads default to false.
     */
    public static boolean isAdViewDisabled( final Context context )
    {
        Log.e( TAG, "IsAdViewDisabled:- " + context + " "  + getBooleanPref( context, AppConstants.adDisabledKey, false ) );
        return AppUtils.getBooleanPref( context, AppConstants.adDisabledKey, false );
    }

    /**
     * Uses the same test as isSdCardMounted: true only for MEDIA_MOUNTED.
     */
    public static boolean isExternalStorageReady()
    {
        String state = Environment.getExternalStorageState();
        if ( state.equals( Environment.MEDIA_MOUNTED ) )
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Compares the stored last update (dd-MM-yyyy, with a fixed default) with today, converting
     * both to yyyy-MM-dd for daysBetween. Returns true when show_ad_after_days is 0 or unset.
     * Otherwise it returns true only when more days than that setting have passed: with a setting
     * of 3, a gap of 3 days gives false and 4 gives true.
     */
    public static boolean isAdUpdateDue( final Context context )
    {
        String last_update = AppUtils.getStringPref( context, "last_user_ad_update_date", "01-01-2016" );
        long currentTime = new Date().getTime();
        String current_update = AppUtils.formatDate( currentTime, "dd-MM-yyyy" );
        int day_different = daysBetween( AppUtils.convertDateFormat( last_update, "dd-MM-yyyy", "yyyy-MM-dd" )
                                                 , AppUtils.convertDateFormat( current_update, "dd-MM-yyyy", "yyyy-MM-dd" ) );
        Logger.debug( "checkForAdLoad", "last_update:" + last_update );
        Logger.debug( "checkForAdLoad", "current_update:" + current_update );
        Logger.debug( "checkForAdLoad", "day_different:" + day_different );
        if ( AppUtils.getIntPref( context, "show_ad_after_days", 0) == 0 )
        {
            return true;
        }
        return ( day_different > AppUtils.getIntPref( context, "show_ad_after_days", 0) );
    }

    public static int getRandomAdType( final Context context )
    {
        // The two ratio prefs default to 100 and 0. With those defaults every draw falls in
        // 1..100, so the result is always 1.
        int googleRatio = AppUtils.getIntPref( context, "google_ad_ratio", 100 );
        int facebookRatio = AppUtils.getIntPref( context, "facebook_ad_ratio", 0 );
        int totalRatio = googleRatio + facebookRatio;
        int randomNumber = randomInRange( 1, totalRatio );
        Logger.debug( "GetRandomAd", "Google Ratio: " + googleRatio );
        Logger.debug( "GetRandomAd", "Facebook Ratio: " + facebookRatio );
        Logger.debug( "GetRandomAd", "Random Number: " + randomNumber );
        // The draw is 1 to the sum of the ratios, and values up to the first ratio return 1. With
        // ratios 70 and 30, draws 1..70 give 1 (70%) and 71..100 give 2 (30%).
        if ( randomNumber <= googleRatio )
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    /**
     * Available bytes on the internal data partition are block size times available blocks,
     * formatted by formatFileSize. Storing the block size in a long makes the multiply long, so
     * large partitions do not overflow. For example, 4096-byte blocks with 1,000,000 free give
     * 4,096,000,000 bytes, shown as 3,906MB.
     */
    public static String getFreeStorage()
    {
        try
        {
            StatFs stats = new StatFs( Environment.getDataDirectory().getPath() );
            long blockSizeLong = stats.getBlockSize();
            return AppUtils.formatFileSize( blockSizeLong * stats.getAvailableBlocks() );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return "";
    }

    /**
     * Like loadFont1, returns null when the asset cannot be loaded.
     */
    public static Typeface loadRobotoMedium( Context context )
    {
        Typeface tf = null;
        try
        {
            tf = Typeface.createFromAsset( context.getAssets(), "fonts/Roboto-Medium.ttf" );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return tf;
    }

    /**
     * Same calculation as getFreeStorage but over all blocks, which gives the partition's total
     * size.
     */
    public static String getTotalStorage()
    {
        try
        {
            StatFs stats = new StatFs( Environment.getDataDirectory().getPath() );
            long blockSizeLong = stats.getBlockSize();
            return AppUtils.formatFileSize( blockSizeLong * stats.getBlockCount() );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return "";
    }

    /**
     * Returns an empty string when external storage is not mounted or StatFs throws. Otherwise it
     * formats the available bytes as getFreeStorage does.
     */
    public static String getExternalAvailableStorage()
    {
        try
        {
            if ( AppUtils.isExternalStorageReady() )
            {
                File pathTarget = Environment.getExternalStorageDirectory();
                StatFs stats = new StatFs( pathTarget.getPath() );
                long blockSizeLong = stats.getBlockSize();
                return AppUtils.formatFileSize( blockSizeLong * stats.getAvailableBlocks() );
            }
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return "";
    }

    /**
     * True when the mobile or Wi-Fi network is connected or connecting. Other network types are
     * not queried, and any exception gives false.
     */
    public static boolean isNetworkAvailable( final Context context )
    {
        try
        {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            if ( connectivity != null )
            {
                NetworkInfo ni_m = connectivity.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
                NetworkInfo ni_w = connectivity.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
                if ( ni_m != null && ni_m.isConnectedOrConnecting() )
                {
                    return true;
                }
                else if ( ni_w != null && ni_w.isConnectedOrConnecting() )
                {
                    return true;
                }
            }
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return false;
    }

    /**
     * Like loadFont1, returns null when the asset cannot be loaded.
     */
    public static Typeface loadRobotoRegular( Context context )
    {
        Typeface tf = null;
        try
        {
            tf = Typeface.createFromAsset( context.getAssets(), "fonts/Roboto-Regular.ttf" );
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return tf;
    }

    /**
     * External counterpart of getTotalStorage; returns an empty string when storage is not
     * mounted.
     */
    public static String getExternalTotalStorage()
    {
        try
        {
            if ( AppUtils.isExternalStorageReady() )
            {
                File pathTarget = Environment.getExternalStorageDirectory();
                StatFs stats = new StatFs( pathTarget.getPath() );
                long blockSizeLong = stats.getBlockSize();
                return AppUtils.formatFileSize( blockSizeLong * stats.getBlockCount() );
            }
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return "";
    }

    /**
     * Returns the ANDROID_ID setting, or "No DeviceId" when it is null or empty. If the lookup
     * throws, the initial "No DeviceId" value is kept.
     */
    public static String getDeviceId( final Context context )
    {
        String android_id = "No DeviceId";
        try
        {
            android_id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
            if ( android_id == null || android_id.length() <= 0 )
            {
                android_id = "No DeviceId";
            }
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return android_id;
    }

    public static void clearTempFolder()
    {
        /* Code for emptying cut out folder */
        File cutOutFolder = new File( AppConstants.STORAGE_PATH + "Temp/" );
        // Removes the whole Temp tree, including the AutoErase and TempImage files that the save
        // helpers write. The boolean result is not used here.
        deleteDirectory( cutOutFolder );
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static int getVersionCode( final Context context )
    {
        int verCode = 0;
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
            verCode = pInfo.versionCode;
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return verCode;
    }

    /**
     * Returns the width in pixels for the current orientation, or 480 if reading the metrics
     * throws.
     */
    public static int getScreenWidth( Context context )
    {
        int width = 480;
        try
        {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return width;
    }

    /**
     * Returns the height in pixels for the current orientation, or 480 if reading the metrics
     * throws.
     */
    public static int getScreenHeight( Context context )
    {
        int height = 480;
        try
        {
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return height;
    }

    /**
     * Read-add-write without locking, so two calls racing on different threads can lose an
     * increment.
     */
    public static void incrementNotificationCount( final Context context )
    {
        int count = AppUtils.getIntPref( context, "notification_generate_count", 0 );
        count++;
        AppUtils.putIntPref( context, "notification_generate_count", count );
    }

    /**
     * Sets both progress counters to zero and draws a new target. When the position is above 3,
     * the target falls in [position-2, position]; otherwise it falls in [1, position]. With the
     * default 7 the target is 5, 6 or 7, and with 3 it is 1, 2 or 3.
     */
    public static void resetAdCounters( final Context context )
    {
        AppUtils.putIntPref( context, "progress_ad_counter", 0 );
        AppUtils.putIntPref( context, "ad_counter_progress", 0 );

        int interstitial_position = AppUtils.getIntPref( context, "interstitial_position", 7 );
        int progress_ad_count = AppUtils.randomInRange( ( ( interstitial_position > 3 ) ? ( interstitial_position - 2 ) : 1 ), interstitial_position);
        AppUtils.putIntPref( context, "progress_ad_count", progress_ad_count );
        // The stored target is read back only for the log line.
        progress_ad_count = AppUtils.getIntPref( context, "progress_ad_count", 0 );
        Logger.debug( TAG, "canShowAd set after progress_ad_count:" + progress_ad_count);
    }

    /**
     * Raises both progress counters by one each time, so they stay equal until canShowProgressAd
     * or resetAdCounters changes one of them.
     */
    public static void incrementProgressAdCounter( final Context context )
    {
        int counter = AppUtils.getIntPref( context, "progress_ad_counter", 0 );
        counter++;
        AppUtils.putIntPref( context, "progress_ad_counter", counter );

        int counter_progress = AppUtils.getIntPref( context, "ad_counter_progress", 0 );
        counter_progress++;
        AppUtils.putIntPref( context, "ad_counter_progress", counter_progress );
    }

    /**
     * Returns true when ad_counter_progress equals the target, and resets only
     * progress_ad_counter. Returns false and resets progress_ad_counter once it reaches the target
     * without an exact match. ad_counter_progress is zeroed only by resetAdCounters. For example,
     * with target 5, both counters at 5 give true; counters at 6 give false and send
     * progress_ad_counter back to 0.
     */
    public static boolean canShowProgressAd( final Context context )
    {
        try
        {
            int progress_ad_counter = AppUtils.getIntPref( context, "progress_ad_counter", 0 );
            int interstitial_position = AppUtils.getIntPref( context, "interstitial_position", 7 );
            int counter_progress = AppUtils.getIntPref( context, "ad_counter_progress", 0 );
            // When no target has been drawn yet, interstitial_position stands in as the target.
            int progress_ad_count = AppUtils.getIntPref( context, "progress_ad_count", interstitial_position);
            Logger.debug( TAG, "#### progress_ad_counter:" + progress_ad_counter);
            Logger.debug( TAG, "#### ad_counter_progress:" + counter_progress);
            Logger.debug( TAG, "#### progress_ad_count:" + progress_ad_count);
            if ( counter_progress == progress_ad_count )
            {
                AppUtils.putIntPref( context, "progress_ad_counter", 0 );
                return true;
            }
            if ( progress_ad_counter >= progress_ad_count )
            {
                AppUtils.putIntPref( context, "progress_ad_counter", 0 );
                return false;
            }
            // The reread is only for the log and does not change the result, which falls through
            // to false.
            counter_progress = AppUtils.getIntPref( context, "ad_counter_progress", 0 );
            Logger.debug( TAG, "canShowAd check ad_counter_progress:" + counter_progress);
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return false;
    }

    /**
     * Raises both rotate counters by one. canShowRotateAd resets them at different points, so they
     * can drift apart.
     */
    public static void incrementRotateAdCounter( final Context context )
    {
        int rotate_ad_counter = AppUtils.getIntPref( context, "rotate_ad_counter", 0 );
        rotate_ad_counter++;
        AppUtils.putIntPref( context, "rotate_ad_counter", rotate_ad_counter );

        int ad_counter_rotate = AppUtils.getIntPref( context, "ad_counter_rotate", 0 );
        ad_counter_rotate++;
        AppUtils.putIntPref( context, "ad_counter_rotate", ad_counter_rotate );
    }

    /**
     * Runs three checks in order. If ad_counter_rotate equals the position, both counters reset, a
     * new target is drawn and true is returned. If rotate_ad_counter reaches the position, the
     * same reset and draw happen but false is returned. Otherwise, if ad_counter_rotate reaches
     * the target, only that counter resets and true is returned. For example, with position 7 and
     * target 5, the fifth increment returns true and sets the target to 8. Two increments later
     * rotate_ad_counter hits 7, which resets everything and returns false.
     */
    public static boolean canShowRotateAd( final Context context )
    {
        try
        {
            int rotate_ad_counter = AppUtils.getIntPref( context, "rotate_ad_counter", 0 );
            int rotate_position = AppUtils.getIntPref( context, "rotate_position", 7 );
            int ad_counter = AppUtils.getIntPref( context, "ad_counter_rotate", 0 );
            int rotate_ad_count = AppUtils.getIntPref( context, "rotate_ad_count", rotate_position);
            Logger.debug( TAG, "canShowRotateAd #######################################");
            Logger.debug( TAG, "canShowRotateAd rotate_ad_counter:" + rotate_ad_counter);
            Logger.debug( TAG, "canShowRotateAd rotate_position:" + rotate_position);
            Logger.debug( TAG, "canShowRotateAd ad_counter:" + ad_counter);
            Logger.debug( TAG, "canShowRotateAd rotate_ad_count:" + rotate_ad_count);
            if ( ad_counter == rotate_position )
            {
                AppUtils.putIntPref( context, "rotate_ad_counter", 0 );
                AppUtils.putIntPref( context, "ad_counter_rotate", 0 );

                // Uses the same draw as resetAdCounters: positions above 3 pick from the top three
                // values, otherwise from 1 up to the position.
                int randomNumber = rotate_position > 3 ? AppUtils.randomInRange( rotate_position - 2, rotate_position) : AppUtils.randomInRange( 1, rotate_position );
                AppUtils.putIntPref( context, "rotate_ad_count", randomNumber );

                rotate_ad_count = AppUtils.getIntPref( context, "rotate_ad_count", 0 );
                Logger.debug( TAG, "canShowRotateAd set after rotate_ad_count:" + rotate_ad_count);
                return true;
            }
            if ( rotate_ad_counter >= rotate_position )
            {
                AppUtils.putIntPref( context, "rotate_ad_counter", 0 );
                AppUtils.putIntPref( context, "ad_counter_rotate", 0 );

                int randomNumber = rotate_position > 3 ? AppUtils.randomInRange( rotate_position - 2, rotate_position) : AppUtils.randomInRange( 1, rotate_position );
                AppUtils.putIntPref( context, "rotate_ad_count", randomNumber );

                rotate_ad_count = AppUtils.getIntPref( context, "rotate_ad_count", 0 );
                Logger.debug( TAG, "canShowRotateAd set without rotate_ad_count:" + rotate_ad_count);
                return false;
            }
            // Nothing writes this key between the first read and this one, so the value matches
            // the earlier ad_counter.
            ad_counter = AppUtils.getIntPref( context, "ad_counter_rotate", 0 );
            Logger.debug( TAG, "canShowRotateAd check ad_counter:" + ad_counter);
            if ( ad_counter >= rotate_ad_count )
            {
                AppUtils.putIntPref( context, "ad_counter_rotate", 0 );

                // Setting the target to rotate_position + 1 keeps this check from firing
                // again until the counter passes the position.
                AppUtils.putIntPref( context, "rotate_ad_count", rotate_position + 1 );
                rotate_ad_count = AppUtils.getIntPref( context, "rotate_ad_count", 0 );
                Logger.debug( TAG, "canShowRotateAd set rotate rotate_ad_count:" + rotate_ad_count);
                return true;
            }
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return false;
    }

    /**
     * Cancelling first means calling this repeatedly does not leave an earlier alarm set by
     * AlarmReceiver in place.
     */
    public static void startAlarm( Context ctx )
    {
        cancelAlarm( ctx );
        setAlarm( ctx );
    }

    /**
     * A fresh AlarmReceiver is created for each call. Any exception is written only to the debug
     * log.
     */
    public static void setAlarm( Context ctx )
    {
        try
        {
            AlarmReceiver alarm = new AlarmReceiver();
            alarm.setAlarm( ctx );
        }
        catch ( Exception e )
        {
            Logger.debug( TAG, "In Stop Profile " + e.toString() );
        }
    }

    /**
     * Uses a fresh AlarmReceiver to cancel. The "not active" line is logged whenever the cancel
     * call returns without throwing.
     */
    public static void cancelAlarm( Context ctx )
    {
        try
        {
            AlarmReceiver alarm = new AlarmReceiver();
            alarm.cancelAlarm( ctx );
            Logger.debug( TAG, "after stoping : " + "Alarm is not active" );
        }
        catch ( Exception e )
        {
            Logger.debug( TAG, "In Stop Profile " + e.toString() );
        }
    }

    /**
     * Counts installed apps without FLAG_SYSTEM set and returns 0 if the query throws.
     */
    public static int countUserApps( Context context )
    {
        try
        {
            final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications( PackageManager.GET_META_DATA );
            final int N = packages.size();
            int count = 0;
            for ( int i = 0; i < N; i++ )
            {
                if ( !isSystemApp( packages.get( i ) ) )
                {
                    count++;
                }
            }
            return count;
        }
        catch ( Exception e )
        {
            Logger.logException( e );
        }
        return 0;
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, for this process or the current IPC caller.
     */
    public static boolean hasStoragePermission( final Context context )
    {
        boolean granted = ( context.checkCallingOrSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE )
                            == PackageManager.PERMISSION_GRANTED );
        return granted;
    }

    /**
     * Same theme choice as getDialogTheme, but it accepts any Context.
     */
    public static ContextThemeWrapper getDialogContext( Context context )
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            return new ContextThemeWrapper( context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
        }
        else
        {
            return new ContextThemeWrapper( context, android.R.style.Theme_Light_NoTitleBar );
        }
    }

    /**
     * Unlike initImageLoader, this calls init every time, with a disk cache in the app folder at
     * the storage root and RGB_565 decoding. RGB_565 uses 2 bytes per pixel against 4 for
     * ARGB_8888, so a 1000×1000 image takes about 2 MB instead of 4 MB. If that setup throws, it
     * configures again without a custom disk cache. A second failure is swallowed, and the result
     * may then be null or an unconfigured singleton.
     */
    public static ImageLoader initImageLoaderSafe( final Context context )
    {
        ImageLoader imgLoader = null;
        try
        {
            // getOwnCacheDirectory uses the given path, so cached images go to the app folder
            // instead of the app's own cache directory.
            File cacheDir = StorageUtils.getOwnCacheDirectory( context
                                                          , Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo pe Hindi Shayari Likhe" );
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                                     .cacheOnDisk( true ).cacheInMemory( true )
                                     .imageScaleType( ImageScaleType.EXACTLY ).resetViewBeforeLoading( false )
                                     .bitmapConfig( Bitmap.Config.RGB_565 ).build();

            ImageLoaderConfiguration imgConfig = new ImageLoaderConfiguration.Builder( context ).defaultDisplayImageOptions( defaultOptions )
                                .diskCache( new UnlimitedDiskCache( cacheDir ) ).memoryCache( new WeakMemoryCache() ).build();

            imgLoader = ImageLoader.getInstance();
            imgLoader.init( imgConfig );
        }
        catch ( Exception e )
        {
            // fall back to a configuration without a disk cache
            try
            {
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                                         .cacheOnDisk( true )
                                         .imageScaleType( ImageScaleType.EXACTLY ).cacheInMemory( true )
                                         .resetViewBeforeLoading( false ).bitmapConfig( Bitmap.Config.RGB_565 ).build();

                // No diskCache call is made here, so the library picks its own default disk cache.
                ImageLoaderConfiguration imgConfig = new ImageLoaderConfiguration.Builder( context ).defaultDisplayImageOptions( defaultOptions ).memoryCache( new WeakMemoryCache() ).build();

                imgLoader = ImageLoader.getInstance();
                imgLoader.init( imgConfig );
            }
            catch ( Exception ex )
            {
            }
        }
        return imgLoader;
    }
}
