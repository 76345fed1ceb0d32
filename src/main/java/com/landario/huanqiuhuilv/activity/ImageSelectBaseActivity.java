/*
 * Lets a subclass pick one image, either by taking a photo with the system camera or by choosing
 * one from the gallery or document picker, and passes the resulting path and file to the subclass
 * through OnImageSelected. showPicTypeDialog offers both sources. The camera route stores a
 * timestamped target path in imageChooseImagePath before launching, while the gallery route leaves
 * the path to be filled in from the returned Uri. onActivityResult sends either successful result
 * to hanldeGetImageNoCrop, which prefers a returned Uri and otherwise falls back to the stored
 * path. The path and file are written to and read back from the instance-state bundle, so a camera
 * target chosen before launch is still known if the activity is recreated before the result
 * arrives.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ui.customdialog.BottomDialog;
import com.common.until.ImageUtils;
import com.common.until.LLog;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class ImageSelectBaseActivity extends BaseActivity {

    /**
     * Set only once a selected image has been resolved to a file; it is saved and restored with
     * the instance state.
     */
    private File imageChooseFile;//上传的图片文件
    /**
     * Holds the camera target path from the moment the camera is launched until onActivityResult
     * runs. A gallery result that carries a Uri overwrites it.
     */
    String imageChooseImagePath; // 上传的图片路径

    // 启动系统相机程序时携带的请求码
    public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 9901;
    // 启动系统相册程序时携带的请求码
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 9900;
    // 进入系统裁剪界面时携带的请求码
    public static final int REQUEST_CODE_GETIMAGE_BYCROP = 9902;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        LLog.e("ImageSelectBaseActivity","onCreate~~~");
        // Reads the same keys that onSaveInstanceState writes, so the key strings must stay the
        // same across all three state methods.
        if(savedInstanceState !=null){
            imageChooseImagePath = savedInstanceState.getString("imageChooseImagePath");
            imageChooseFile = (File) savedInstanceState.get("imageChooseFile");
        }
    }

    protected void showPicTypeDialog(){
        // 需要弹窗
        final BottomDialog dialog = new BottomDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_choose_pic, null, false);
        // Both the dialog window and the inflated view get transparent backgrounds, so only the
        // drawing of the dialog_choose_pic layout itself is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(v);
        v.setBackgroundColor(Color.TRANSPARENT);
        final TextView album = (TextView) v.findViewById(R.id.album);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageChoosefromAlbum();
                // Each option launches its picker first and then closes the dialog; the chosen
                // image arrives later through onActivityResult.
                dialog.dismiss();
            }
        });
        final TextView camera = (TextView) v.findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageChooseFromCamera();
                dialog.dismiss();
            }
        });
        final Button cancel = (Button) v.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 调用系统程序,拍照
     */
    public void imageChooseFromCamera() {
        // Nothing is launched when external storage is not mounted; sdCardReady has already shown
        // a toast in that case.
        if (sdCardReady()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name is the launch time to the second in yyyyMMddHHmmss form plus .jpg, so
            // two photos started within the same second would share one path.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());
            String fileName = formatter.format(curDate);
            imageChooseImagePath = app.getImageCacheFolder() + File.separator + fileName + ".jpg";

            // EXTRA_OUTPUT asks the camera to write the image to this file. This is why the result
            // handler can fall back to the stored path when the returned intent carries no Uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageChooseImagePath)));
            startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
        }
    }


    public void imageChoosefromAlbum() {
        // Below KitKat the older ACTION_GET_CONTENT is used, and from KitKat on
        // ACTION_OPEN_DOCUMENT. Both limit the choice to image MIME types and share one request
        // code, so onActivityResult handles them the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    REQUEST_CODE_GETIMAGE_BYSDCARD);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    REQUEST_CODE_GETIMAGE_BYSDCARD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and imageChooseImagePath keeps whatever it held
        // before.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA) {
                hanldeGetImageNoCrop(data);
            } else if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD) {
                hanldeGetImageNoCrop(data);
            }
        }
    }

    /**
     * 检查SD卡是否存在
     */
    private boolean sdCardReady() {
        boolean isReady = false;
        // Returns true only when external storage is mounted, creating the image cache folder
        // first if it does not exist; otherwise it shows a toast and returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = app.getImageCacheFolder();
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            isReady = true;
        } else {
            Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
        }
        return isReady;
    }

    /**
     * 处理相册或者相机选择的图片
     *
     * @param data
     */
    protected void hanldeGetImageNoCrop(Intent data) {
        // A null intent or a null Uri is treated as the camera case. The path stored at launch is
        // used, and the method returns early if no path was stored.
        if (data == null) {
            LLog.e("hanldeGetImageNoCrop","data -> null");
            if(imageChooseImagePath == null)
                return;
        } else {
            Uri uri = data.getData();
            if (uri == null) {
                LLog.e("hanldeGetImageNoCrop","uri -> null");
                if(imageChooseImagePath == null)
                    return;
            } else {
                LLog.e("hanldeGetImageNoCrop","uri:  " + uri.toString());
                // A Uri, as returned by the gallery, is turned into a file path by
                // ImageUtils.getPath, and that path replaces any stored camera path.
                imageChooseImagePath = ImageUtils.getPath(this, uri);
            }
        }
        LLog.e("hanldeGetImageNoCrop","ImagePath:  " + imageChooseImagePath);
        imageChooseFile = new File(imageChooseImagePath);
        // The callback fires only when the path is non-empty and the file exists on disk, so a
        // camera target that was never written produces no call.
        if(!TextUtils.isEmpty(imageChooseImagePath) && imageChooseFile.exists()){
            OnImageSelected(imageChooseImagePath,imageChooseFile);
        }
    }

    /**
     * Receives the resolved path and the matching File, only after hanldeGetImageNoCrop has
     * confirmed that the file exists.
     */
    public abstract void OnImageSelected(String imagePath,File normalImageFile);
    /**
     * 上传完,并与服务器绑定之后,回调此方法,外界可做更新ui操作
     */
    public abstract void OnUploadImageSuccess(String imageUrl);

    /**
     * 上传失败,回调此方法,上传失败之后,外界可做提示操作
     */
    public abstract void OnUploadImageFail(String errMsg, int evtType, String fileType);

    /**
     * 上传完图片,回调此方法,开始上传,一般情况下,在这里显示上传文字,提示用户操作
     */
    public void UpLoadImageToServer(String filePath){

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LLog.e("ImageSelectBaseActivity","onRestoreInstanceState~~~");
        if(savedInstanceState !=null){
            imageChooseImagePath = savedInstanceState.getString("imageChooseImagePath");
            LLog.e("ImageSelectBaseActivity","onRestoreInstanceState~~~"+imageChooseImagePath);
            imageChooseFile = (File) savedInstanceState.get("imageChooseFile");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LLog.e("ImageSelectBaseActivity","onSaveInstanceState~~~"+imageChooseImagePath);
        // Both values are stored so that a camera target path set before launch is available again
        // if the activity is recreated while the camera is in front.
        outState.putString("imageChooseImagePath",imageChooseImagePath);
        outState.putSerializable("imageChooseFile",imageChooseFile);
    }


}
