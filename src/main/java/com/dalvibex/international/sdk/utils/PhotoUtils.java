/*
 * Per-Activity helper that gets an image either by launching the camera into a temp file or by
 * letting the user pick one. It then resolves the image to a file path and decodes it. A caller
 * creates it with getInstance, may set addGallery, then starts takePicture or openAlbum. It must
 * forward the Activity's onActivityResult to isSuccess on the same instance, because photoFile and
 * photoPath live in its fields. After isSuccess returns true, getPhotoPath and getBitmap read the
 * resolved path.
 */
package com.dalvibex.international.sdk.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.dalvibex.international.sdk.permission.PermissionHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片的选择、拍照等
 *
 */
public class PhotoUtils {
    /**
     * The host Activity. It launches the intents, receives their results and resolves content
     * URIs.
     */
    private Activity context;
    /**
     * The result path from either flow. It stays null until isSuccess handles a result and may be
     * null when the URI cannot be resolved.
     */
    private String photoPath;
    /**
     * The camera's output target, set by take() or setPhotoFile and read when the camera returns.
     */
    private File photoFile;
    private boolean addGallery = false;

    /**
     * Request codes that isSuccess matches. Other codes make it return false, leaving them to the
     * caller.
     */
    private static int REQUEST_TAKE_PHOTO = 101;
    private static int REQUEST_SELECT_PHOTO = 102;

    private PhotoUtils(Activity context) {
        this.context = context;
    }

    public static PhotoUtils getInstance(Activity context) {
        // Each call returns a new instance, so the same object must be kept until the activity
        // result arrives.
        return new PhotoUtils(context);
    }

    public PhotoUtils setPhotoFile(File photoFile) {
        // A null or missing file is ignored and the previous value is kept.
        if (photoFile != null && photoFile.exists()) {
            this.photoFile = photoFile;
        }
        return this;
    }


    /**
     * 添加到相册
     */
    public PhotoUtils addGallery(boolean isOpen) {
        addGallery = isOpen;
        return this;
    }

    /**
     * 拍照
     */
    public void takePicture() {
        // With the permission granted, the camera starts. If the system asks for a rationale, the
        // permission is requested again. Otherwise a stored flag separates a first request (flag
        // false) from a repeat after permanent denial (flag true), which only shows a toast.
        if (PermissionHelper.hasPermission(context, Manifest.permission.CAMERA)) {
            take();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
            // 权限申请
            PermissionHelper.requestPermission(context, 3, Manifest.permission.CAMERA);
        } else {
            // 已申请过且被拒绝并不再提醒时，提示手动去增加权限
            if ((Boolean)SpUtil.get(SpUtil.PERMISSION_CAMERA, false)) {
                ToastUtil.showShort(context.getString(ResourceUtil.getResStr("wan_toast_permission_camera")));
            } else {
                // 第一次进入申请权限
                SpUtil.put(SpUtil.PERMISSION_CAMERA, true);
                // Request code 3 is used for the permission prompt. Its answer goes to the
                // Activity, and takePicture must be called again to open the camera.
                PermissionHelper.requestPermission(context, 3, Manifest.permission.CAMERA);
            }
        }

    }

    /**
     * 从相册获取照片
     */
    public void openAlbum() {
        //打开相册
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image MIME type can be picked.
        intent.setType("image/*");
        //获取到返回结果
        context.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * 拍照成功或打开相册成功时调用
     *
     * @param requestCode 请求标志码
     * @param resultCode  处理结果
     * @param data        得到的数据
     */
    public boolean isSuccess(int requestCode, int resultCode, Intent data) {
        // 拍照返回成功后设置图像路径为photoFile
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // RESULT_OK from the camera returns true even when photoFile is missing, and in that
            // case photoPath is left unchanged.
            if (photoFile != null && photoFile.exists()) {
                photoPath = photoFile.getAbsolutePath();
                if (addGallery) {
                    galleryAddPic(context, photoFile.getAbsolutePath());
                }
            }
            return true;
        }
        // 获取到选择的照片路径
        else if (requestCode == REQUEST_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            // On API 19 and up, document URIs are resolved by their document id. Older versions
            // query the URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                handleImageOnKitKat(data);
            } else {
                handleImageBeforeKitKat(data);
            }
            return true;
        }
        return false;
    }

    /**
     * 拍照
     */
    private void take() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no camera app can handle the intent.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String timeStamp = sdf.format(new Date());
                String photoFileName = "JPEG_" + timeStamp + "_";
                // createTempFile adds a random number after the prefix, giving
                // JPEG_<time>_<digits>.jpg in the app's own Pictures folder. If it fails, take
                // returns without launching.
                photoFile = File.createTempFile(photoFileName, ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            } catch (Exception ex) {
                return;
            }
            // 默认使用文件的Uri路径
            Uri photoUri = Uri.fromFile(photoFile);
            // 7.0开启了严格的访问模式，需要使用文件共享机制暴露给三方，所以如果系统版本大于7.0则使用这种方式获得文件的Uri路径
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // The condition is true from API 24. This authority must match a FileProvider
                // declared in the app manifest.
                String authority = context.getPackageName() + ".fileprovider";
                photoUri = FileProvider.getUriForFile(context, authority, photoFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The camera writes into photoFile. isSuccess reads that file, not the returned
            // Intent.
            context.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    private void galleryAddPic(Activity activity, @NonNull String photoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        if (!f.exists()) {
            return;
        }
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        // Asks the media scanner to index the file so it appears in the gallery.
        activity.sendBroadcast(mediaScanIntent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids look like "image:42". The part after the colon is the row id,
                // giving the selection _id=42.
                String id = docId.split(":")[1]; //解析出数字格式的Id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // 新系统的id可能是"raw:文件路径"或"msf:媒体库id"
                if (docId.startsWith("raw:")) {
                    // raw ids carry a file path directly, so dropping the 4-character prefix
                    // leaves the path.
                    imagePath = docId.substring(4);
                } else {
                    // msf ids are MediaStore download rows, and other ids use the public downloads
                    // provider. Everything up to the first colon is removed and the rest parsed as
                    // a long: "msf:17" gives 17, and "123" stays 123 because indexOf returns -1.
                    Uri downloads = docId.startsWith("msf:") ? MediaStore.Downloads.EXTERNAL_CONTENT_URI : Uri.parse("content://downloads/public_downloads");
                    Uri contentUri = ContentUris.withAppendedId(downloads, Long.valueOf(docId.substring(docId.indexOf(':') + 1)));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content URIs are queried with no selection. Other document providers leave
            // imagePath null.
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }

        // photoPath is overwritten even with null, so a failed resolution clears any earlier path.
        photoPath = imagePath;
    }

    private void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        photoPath = getImagePath(uri, null);
    }

    private String getImagePath(Uri uri, String selection) {
        String imagePath = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the DATA column of the first row is read. An empty or null cursor leaves
                // the path null.
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            }
            cursor.close();
        }
        return imagePath;
    }

    /**
     * 获取图片Bitmap
     */
    public Bitmap getBitmap() {
        // Width and height of 0 pick the fixed halving branch. photoPath should be set by
        // isSuccess first.
        return getBitmap(0, 0, photoPath);
    }

    private Bitmap getBitmap(int reqWidth, int reqHeight, @NonNull String filePath) {
        //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight, without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize;
        //根据目标宽高计算缩放比例，未指定时缩小一半
        int width = options.outWidth;
        int height = options.outHeight;

        if (reqWidth == 0 || reqHeight == 0) {
            // A size of 2 decodes at half width and half height, a quarter of the pixels.
            inSampleSize = 2;
        } else {
            // The smaller ratio is used. A 4000x3000 image requested at 1000x1000 gives min(4, 3)
            // = 3, which the decoder rounds down to 2.
            inSampleSize = Math.min(width / reqWidth, height / reqHeight);
        }

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // inPurgeable is deprecated and has no effect from API 21.
        options.inPurgeable = true;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 获取图片路径
     */
    public String getPhotoPath() {
        return photoPath;
    }
}
