/*
 * Builds the list of playable sounds as JSON objects and reads display data back out of them.
 * scanMusic returns a MediaStore-only list when the STORAGE group is granted, and otherwise calls
 * scanPrivateMusic, which adds files from an app "Music" folder. Song objects share one key set,
 * and the getters branch on IsLocalMusic. Local entries use title, artist, album and path, while
 * others use ESName, ESType, ImgUrl and a nested PlayFunc. Cover art comes from the audio file's
 * embedded picture, with an icon and a text label as the fallback.
 */
package com.IxneRel.ESound;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;

/**
 * 获取手机的音乐文件
 */
public class MusicUtils {

    /**
     * Keeps only the file name part before the first dot, then removes the literal markers
     * "[qmms2]" and "[qmms]" (String.replace, not a regex). For example, "song[qmms].v2.mp3"
     * splits into "song[qmms]", "v2", "mp3" and gives "song". A name with no dot is kept whole,
     * and a null path gives "".
     */
    static String ESNameFromPath(String path){
        if(path==null) return "";
        File fl = new File(path);
        String name=fl.getName();
        String [] nameParts=name.split("\\.");
        if(nameParts==null) return name;
        String qmms="[qmms2]";
        String FileName=nameParts[0].replace(qmms,"");
        qmms="[qmms]";
        FileName=FileName.replace(qmms,"");
        return  FileName;
    }

    /**
     * Folder files are added only when the STORAGE group is not granted. The private scan already
     * begins with its own MediaStore scan, so its result is returned as is.
     */
    public static JSONArray scanMusic(Context context) {
        if(XXPermissions.isGrantedPermission(context,Permission.Group.STORAGE)){
            return scanMediaStoreMusic(context);
        }
        return scanPrivateMusic(context);
    }

    public static JSONArray scanPrivateMusic(Context context) {
        JSONArray MusicList = scanMediaStoreMusic(context);

        // The folder is "Music" under the "uqchecom" base directory. If it is missing or cannot be
        // listed, only the MediaStore results come back.
        File BaseFileFd=CAutoApp.GetBaseStorageDir("uqchecom");
        File MusicFd=new File(BaseFileFd,"Music");
        if(MusicFd.isDirectory()==false){
            return MusicList;
        }

        File[] MusicFiles = MusicFd.listFiles();
        if(MusicFiles==null) return MusicList;


        // Every listed entry is appended with both id and title set to the derived name and
        // duration set to 0. These entries skip the HasSameMusic check that MediaStore rows go
        // through.
        for(int i=0;i<MusicFiles.length;++i){
            File fl=MusicFiles[i];
            if(fl==null) continue;
            String fileName=fl.getName();
            String ESName=ESNameFromPath(fileName);

            JSONObject song = new JSONObject();
            song.put("id",ESName);
            song.put("title",ESName);
            song.put("artist","");
            song.put("album","");
            song.put("albumId","");
            song.put("duration",0);
            song.put("path",fl.getAbsolutePath());
            song.put("fileName",fl.getName());
            song.put("fileSize",fl.length());
            song.put("IsLocalMusic",true);
            song.put("Enable",true);
            MusicList.add(song);

        }
        return MusicList;
    }

    private static final String SELECTION =
            MediaStore.Audio.AudioColumns.SIZE + " >= ? AND " +
            MediaStore.Audio.AudioColumns.DURATION + " >= ? ";
    /**
     * Requires a non-empty artist other than '<unknown>', and size and duration strictly greater
     * than the two bound arguments, in that order.
     */
    private static final String SELECTION2 = String.format(
            " %s !='' AND %s!='<unknown>' AND %s > ? AND %s > ?",
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.AudioColumns.SIZE,
            MediaStore.Audio.AudioColumns.DURATION
    );


    public static JSONArray scanMediaStoreMusic(Context context) {
        JSONArray MusicList = new JSONArray();

        String[] proj = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION
        };
        // 100 * 1024 = 102400 bytes and 30 * 1000 = 30000 ms, bound to SELECTION2's size and
        // duration placeholders. Rows come back sorted by title_key.
        long min100K = 100 * 1024;
        long min30Sc = 30 * 1000;

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                proj, SELECTION2, new String[]{String.valueOf(min100K), String.valueOf(min30Sc)},
                "title_key"
        );

        if (cursor == null) return MusicList;

        while (cursor.moveToNext()) {

        int IsMusic=cursor.getInt(cursor.getColumnIndex(
            MediaStore.Audio.Media.IS_MUSIC));
        // Rows whose IS_MUSIC flag is 0 are dropped before any other column is read.
        if (IsMusic == 0) continue;

        long id = cursor.getLong(cursor.getColumnIndex(
                MediaStore.Audio.Media._ID));
        String title = cursor.getString(cursor.getColumnIndex(
                MediaStore.Audio.Media.TITLE));
        String artist = cursor.getString(cursor.getColumnIndex(
                MediaStore.Audio.Media.ARTIST));
        String album = cursor.getString(cursor.getColumnIndex(
                MediaStore.Audio.Media.ALBUM));
        long albumId = cursor.getLong(cursor.getColumnIndex(
                MediaStore.Audio.Media.ALBUM_ID));

        long duration = cursor.getLong(cursor.getColumnIndex(
                MediaStore.Audio.Media.DURATION));

        String uri = cursor.getString(cursor.getColumnIndex(
                MediaStore.Audio.Media.DATA));
        String displayName = cursor.getString(cursor.getColumnIndex(
                MediaStore.Audio.Media.DISPLAY_NAME));
        long fileSize = cursor.getLong(cursor.getColumnIndex(
                MediaStore.Audio.Media.SIZE));


            Log.v("IxneRel",String.format("scanMusic[%s][%s][%s][%s][%s][%d][%d][%d]"
                    ,title,artist,album,uri,displayName
                    ,albumId,fileSize,duration));

                // 100*60*60*1000 = 360000000 ms, which is 100 hours. Any row with a longer
                // duration is skipped.
                if(duration>100*60*60*1000) continue;

                // Rows whose artist or album contains "起步" or "加速" are logged and skipped.
                if(artist.contains("起步") || artist.contains("加速")){
                    Log.v("IxneRel",String.format("Skip loccal music[%s][%s][%s]"
                            ,displayName,artist,album));

                    continue;
                }
                if(album.contains("起步") || album.contains("加速")){
                    Log.v("IxneRel",String.format("Skip loccal music[%s][%s][%s]"
                            ,displayName,artist,album));

                    continue;
                }
            JSONObject song = new JSONObject();
            song.put("id",id);
            song.put("title",title);
            song.put("artist",artist);
            song.put("album",album);
            song.put("albumId",albumId);
            song.put("duration",duration);
            song.put("path",uri);
            song.put("fileName",displayName);
            song.put("fileSize",fileSize);
            song.put("IsLocalMusic",true);
            song.put("Enable",true);
            // Deduplication scans the whole list for every row, so the cost grows with the square
            // of the result count.
            if(HasSameMusic(MusicList,song)==false)
                MusicList.add(song);


        }

        cursor.close();
        return MusicList;
    }

    public static  boolean HasSameMusic(JSONArray MusicList,JSONObject   NewMusic){
        for(int i=0;i<MusicList.size();++i){
            JSONObject MusicInfo=MusicList.getJSONObject(i);
            if(MusicInfo==null) continue;
            if(MusicUtils.IsMusicEquere(NewMusic,MusicInfo)==true)
                return true;
        }
        return false;
    };

    /**
     * Two songs are equal when artist, fileName and album match as strings and duration and
     * fileSize match as longs. id and path are not compared, so the same file at two paths with
     * the same metadata counts as a duplicate.
     */
    public static   boolean  IsMusicEquere(JSONObject Music1,JSONObject Music2)
    {
        if(Util.getString(Music1,"artist").contentEquals(Util.getString(Music2,"artist"))==false) return false;
        if(Util.getString(Music1,"fileName").contentEquals(Util.getString(Music2,"fileName"))==false) return false;
        if(Util.getString(Music1,"album").contentEquals(Util.getString(Music2,"album"))==false) return false;
        long duration1=Util.getLong(Music1,"duration");
        long duration2=Util.getLong(Music2,"duration");
        if(Util.getLong(Music1,"duration")!=Util.getLong(Music2,"duration")) return false;
        if(Util.getLong(Music1,"fileSize")!=Util.getLong(Music2,"fileSize")) return false;

        return true;
    }


    // ------------------------------------- 以下是封面相关的, MediaStore -------------------------------------

    /**
     * 从MediaStore获取专辑封面uri
     */
    public static Uri getMediaStoreAlbumCoverUri(long albumId) {
        // Appends albumId as the last path segment. For example, albumId 12 gives
        // ".../albumart/12".
        final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(artworkUri, albumId);
    }

    /**
     * Asset URIs are opened through an AssetFileDescriptor and read with its start offset and
     * length. Any other value is passed to the retriever as a path string. The result is null when
     * there is no embedded picture or when any step throws. The finally block releases the
     * retriever and closes the descriptor even on the early return.
     */
    public static  Bitmap ReadMetaBitmap(Context contect,String uri){
        Log.v("IxneRel","MusicUtils ReadMetaInfo:"+uri);
        Bitmap bitmap=null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        AssetFileDescriptor afd=null;
        try {

            boolean IsAssetFile=IsAssetFile(uri);
            if(IsAssetFile==true){
                String assetFileName = uri.substring(22);
                afd=contect.getAssets().openFd(assetFileName);
                mmr.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            }else{
                mmr.setDataSource(uri);
            }
            byte[] imgByte=mmr.getEmbeddedPicture();

            if(imgByte==null) return null;

            bitmap=BitmapFactory.decodeByteArray(imgByte,0,imgByte.length);
        }catch (Exception e){
            return  null;
        }finally {
            try { mmr.release(); } catch (Exception e) { }
            if(afd!=null) {
                try { afd.close(); } catch (Exception e) { }
            }
        }
        return  bitmap;

    }

    /**
     * Compares the first 22 characters with the asset prefix. A uri shorter than that makes
     * substring throw, which ReadMetaBitmap's catch turns into a null bitmap.
     */
    public static boolean IsAssetFile(String uri){
        String AssetFilePrefix="file:///android_asset/";
        String file=uri.substring(0,AssetFilePrefix.length());
        if(AssetFilePrefix.contentEquals(file)){
            return true;
        }
        return false;
    }


    /**
     * Local entries are named by "title", all others by "ESName".
     */
    public static  String GetName(JSONObject  Music){
        String TitleText="";
        boolean IsLocalMusic=Util.getBoolean(Music,"IsLocalMusic");
        if(IsLocalMusic==true) TitleText=Util.getString(Music,"title");
        else TitleText=Util.getString(Music,"ESName");
        return  TitleText;
    }

    /**
     * Non-local entries always give "". A local artist stored as "空" is turned into "".
     */
    public static  String GetArtist(JSONObject  Music){
        String ArtistName="";
        boolean IsLocalMusic=Util.getBoolean(Music,"IsLocalMusic");
        if(IsLocalMusic==true) {
            ArtistName=Util.getString(Music,"artist");
            if(ArtistName.equalsIgnoreCase("空")){
                ArtistName="";
            }
        }
        return  ArtistName;
    }


    /**
     * Local entries give "artist/album" with only the album's "空" blanked. For example, artist A
     * with album 空 gives "A/". Non-local entries give ESType.
     */
    public static  String GetSubtitle(JSONObject  Music){
        String Subtitle="";
        boolean IsLocalMusic=Util.getBoolean(Music,"IsLocalMusic");
        if(IsLocalMusic==true) {
            String album=Util.getString(Music,"album");
            if(album.equalsIgnoreCase("空")){
                album="";
            }
            Subtitle=String.format("%s/%s",
                    Util.getString(Music,"artist")  ,album);
        }else{
            Subtitle=Util.getString(Music,"ESType");
        }
        return  Subtitle;
    }

    /**
     * The title label is hidden first and shown again only on the fallback path. Local entries
     * decode the embedded picture on the calling thread, and non-local ones load ImgUrl through
     * Glide. Either kind falls back to the music icon plus the text label when no image is
     * available.
     */
    public static  void DispThumb(JSONObject  Music,ImageView AlbumImage,TextView MusicTitle ){
        if(MusicTitle!=null)
            MusicTitle.setVisibility(View.INVISIBLE);

        boolean IsLocalMusic=Util.getBoolean(Music,"IsLocalMusic");
        if(IsLocalMusic==true) {
            String uri=Util.getString(Music,"path");
            Bitmap bitmap=ReadMetaBitmap(AlbumImage.getContext(),uri);
            if(bitmap!=null){
                Log.v("IxneRel","MusicUtils.DispThumb from CRecyclerPlayer1");
                AlbumImage.setImageBitmap(bitmap);
            }else{
                Log.v("IxneRel","MusicUtils.DispThumb from CRecyclerPlayer2");
                AlbumImage.setImageResource(R.drawable.ic_music);
                DispThumbTitle(Music,MusicTitle);
            }
        }else{
            String ImgUrl=Util.getString(Music,"ImgUrl");
            if(ImgUrl==null || ImgUrl.isEmpty()) {
                AlbumImage.setImageResource(R.drawable.ic_music);
                DispThumbTitle(Music,MusicTitle);
                return;
            }
            Glide.with(AlbumImage.getContext())
                    .load(ImgUrl)
                    .into(AlbumImage);
        }
    }

    public  static   void  DispThumbTitle(JSONObject Music,TextView MusicTitle){
        if(MusicTitle==null) return;
        MusicTitle.setVisibility(View.VISIBLE);
        // The name and artist are joined by a newline. A non-local entry's artist is "", so its
        // text is its ESName followed by a newline.
        String TitleText= GetName(Music);

        String ArtistName=GetArtist(Music);
        if(ArtistName!=null)
            TitleText+="\n"+ArtistName;

        MusicTitle.setText(TitleText);
    }

    public  static  Bitmap  GetThumbBitmap(Context context,JSONObject    Music)
    {
         Bitmap  bitmap = null;
        boolean IsLocalMusic=Util.getBoolean(Music,"IsLocalMusic");
        if(IsLocalMusic==true) {
            String uri=Util.getString(Music,"path");

            // Only local entries are read. Non-local entries get null.
            bitmap=ReadMetaBitmap(context,uri);
            return  bitmap;
        }
        return  bitmap;
    }

    public  static  String   getMusicPath(JSONObject    Music)
    {
        String  path = "";
        boolean IsLocalMusic=Util.getBoolean(Music,"IsLocalMusic");
        // Local entries return "path". Others return PlayFunc's SoundURL, or "" when there is no
        // PlayFunc.
        if(IsLocalMusic==true) {
            path=Util.getString(Music,"path");

            return  path;
        }

        JSONObject  PlayFunc  = Util.getJSONObject(Music,"PlayFunc");
        if(PlayFunc==null) {
            return path;
        }
        path=Util.getString(PlayFunc,"SoundURL");
        return  path;
    }

    public  static  long   getMusicSoundSize(JSONObject    Music)
    {
        long  SoundSize  = 0;

        JSONObject  PlayFunc  = Util.getJSONObject(Music,"PlayFunc");
        // Unlike getMusicPath, a missing PlayFunc falls back to reading the key from the song
        // object itself. getMusicSoundURL below does the same.
        if(PlayFunc==null)
            PlayFunc=Music;

        SoundSize=Util.getLong(PlayFunc,"SoundSize");
        return  SoundSize;
    }

    public  static  String   getMusicSoundURL(JSONObject    Music)
    {
        String  SoundURL  = "";

        JSONObject  PlayFunc  = Util.getJSONObject(Music,"PlayFunc");
        if(PlayFunc==null)
            PlayFunc=Music;

        SoundURL=Util.getString(PlayFunc,"SoundURL");
        return  SoundURL;
    }


    public static boolean isAudioControlPanelAvailable(Context context) {
        // True only when some activity resolves the audio-effect control-panel action.
        // resolveActivity returning null means none is installed.
        Intent AudioControl=new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");

        return isIntentAvailable(context,AudioControl);
    }

    private static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();

        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);
        return resolveInfo != null;
    }
}
