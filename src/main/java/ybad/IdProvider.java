/*
 * init only probes whether any provider answers the authority. getId queries one id type and
 * returns the first column of the first row, or null when there is no cursor or no row.
 */
package ybad;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

// Asks the handset's open-ID service, which answers content://AUTHORITY/<id type>.
public class IdProvider {
    public static final String AUTHORITY="com.device.openid";
    public static class Holder {
        public static final IdProvider INSTANCE=new IdProvider();
    }
    // Whether the ID service is there.
    public boolean init(Context context){
        // A null client means nothing is registered under the authority; a found client is
        // released at once, since only its presence matters.
        ContentProviderClient client=context.getContentResolver().acquireContentProviderClient(AUTHORITY);
        if(client==null){
            return false;
        }
        client.release();
        return true;
    }
    public String getId(Context context,String type){
        Cursor cursor=context.getContentResolver().query(Uri.parse("content://"+AUTHORITY+"/"+type),null,null,null,null);
        if(cursor==null){
            return null;
        }
        try{
            // The finally closes the cursor on every path, including the empty-cursor case that
            // returns null.
            return cursor.moveToFirst()?cursor.getString(0):null;
        }finally{
            cursor.close();
        }
    }
}
