/*
 * Lets the user build a travel diary as an ordered list of text and picture blocks, then posts it.
 * The adapter's list is the shared state. The add buttons and OnImageSelected append to it, each
 * text row's EditText writes back into it, and delete buttons remove from it. Pressing the title
 * bar's right view checks the theme and the list, picks a diary type (directly or through a bottom
 * dialog) and calls preUploadJourney, which builds JSON on a background thread. upLoadJourney then
 * posts that JSON with the session, theme and type, and closes the screen when the server answers
 * with error code 0.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customdialog.BottomDialog;
import com.common.ui.customimageview.CircleImageView;
import com.common.ui.customimageview.RoundAngleImageView;
import com.common.until.ScaleImageSizeUtil;
import com.common.until.StreamTool;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.entity.ReleaseJourney;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.ReleaseDiary;
import com.landario.huanqiuhuilv.net.model.ReleaseDiaryRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReleaseJourneyActivity extends ImageSelectBaseActivity implements View.OnClickListener {
    /**
     * Used only for the initial date label; dates picked later are formatted separately in
     * onClick.
     */
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd");
    private CircleImageView avatar;
    private EditText releaseThemeEt;
    private TextView releaseDateTv;
    private ListView journeyContentLv;
    private ReleaseJourneyAdapter releaseJourneyAdapter;
    private RelativeLayout addTxtRl;
    private RelativeLayout addTakePhotoRl;
    private RelativeLayout addImageRl;
    /**
     * Reused across submissions; preUploadJourney replaces its arr_diary list each time before
     * serializing it.
     */
    private ReleaseDiary releaseDiary=new ReleaseDiary();
    /**
     * Set to "1" or "2" just before preUploadJourney starts and read later by upLoadJourney, so it
     * must be assigned first.
     */
    private String diaryType="";
    LayoutInflater layoutInflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // initView replaces the content with its own layout and builds the title bar here, which
        // is why initTitle stays empty.
        setContentView(R.layout.activity_release_journey);

        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        TextView title = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        title.setText("发布");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        getLayoutInflater();
        TextView right = (TextView) LayoutInflater.from(ReleaseJourneyActivity.this).inflate(R.layout.title_rl_textview, null);
        right.setText("完成");
        right.setTextColor(getResources().getColor(R.color.white));
        titleBar.setRightView(right);

        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back,
                null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onLeftClick(View v) {
                ReleaseJourneyActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                // An empty theme is reported before an empty block list; a type is chosen only
                // when both checks pass.
                if(TextUtils.isEmpty(releaseThemeEt.getText().toString()))
                {
                    showToast("请填写主题");
                }
                else  if(releaseJourneyAdapter.getData().size()==0)
                {
                    showToast("请填写内容");
                }
                else {
                        // Users whose level id is "1" skip the dialog and always post type "2";
                        // everyone else chooses in showSelectDiaryTypeDialog.
                        if(app.user.getLevel_id().equals("1"))
                        {
                            diaryType="2";
                            preUploadJourney();
                        }
                        else {
                           showSelectDiaryTypeDialog();
                       }
                }
            }
        });
        // Fully transparent, so the layout behind shows through the title bar.
        titleBar.setBackgroundColor(Color.TRANSPARENT);

        avatar = (CircleImageView) findViewById(R.id.avatar);
        Glide.with(this).load(app.user.getAvatar())
                .centerCrop()
                .placeholder(new ColorDrawable(getResources().getColor(R.color.gray)))
                .dontAnimate()
                .into(avatar);

        releaseThemeEt = (EditText) findViewById(R.id.release_theme_et);
        releaseDateTv = (TextView) findViewById(R.id.release_date_tv);
        // Starts with today's date as a four-digit year, then two-digit month and day, separated
        // by slashes.
        releaseDateTv.setText(dateFormat.format(new Date()));
        releaseDateTv.setOnClickListener(this);

        journeyContentLv = (ListView) findViewById(R.id.journey_content_lv);
        releaseJourneyAdapter = new ReleaseJourneyAdapter();
        journeyContentLv.setAdapter(releaseJourneyAdapter);


        addTxtRl = (RelativeLayout) findViewById(R.id.add_txt_rl);
        addTakePhotoRl = (RelativeLayout) findViewById(R.id.add_take_photo_rl);
        addImageRl = (RelativeLayout) findViewById(R.id.add_image_rl);

        layoutInflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        addTxtRl.setOnClickListener(this);
        addTakePhotoRl.setOnClickListener(this);
        addImageRl.setOnClickListener(this);
    }
    /**
     * type1 maps to diaryType "2" and type2 to "1"; each sets the type before starting the upload
     * and then dismisses the dialog. Cancel only dismisses, leaving diaryType as it was and
     * posting nothing.
     */
    protected void showSelectDiaryTypeDialog() {
        final BottomDialog dialog = new BottomDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_choose_diary_type, null, false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(v);
        v.setBackgroundColor(Color.TRANSPARENT);
        TextView type1 = (TextView) v.findViewById(R.id.type1);
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaryType = "2";
                preUploadJourney();
                dialog.dismiss();
            }
        });

        TextView type2 = (TextView) v.findViewById(R.id.type2);
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaryType = "1";
                preUploadJourney();
                dialog.dismiss();
            }
        });

        Button cancel = (Button) v.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Turns the blocks into request JSON off the main thread, because picture blocks must be
     * compressed, read and Base64 encoded. The JSON, or null when a picture fails, reaches
     * onPostExecute on the main thread.
     */
    private void preUploadJourney() {
        // A copy, since the user may still add or delete items while the task runs.
        final List<ReleaseJourney> journeys = new ArrayList<>(releaseJourneyAdapter.getData());
        AsyncTask<String, String, String> releaseJourneyImageTask = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String... params) {
                // Entries keep the list order. Type 1 becomes a "text" entry holding the typed
                // text, type 2 becomes an "image" entry, and any other type is skipped.
                ArrayList<ReleaseDiary.ArrDiaryEntity> arrdiary=new ArrayList<>();
                for(ReleaseJourney journey:journeys)
                {

                    if(journey.getType()==1){
                    ReleaseDiary.ArrDiaryEntity diary = new ReleaseDiary.ArrDiaryEntity();
                    diary.setType("text");
                    diary.setContents(journey.getText());
                    arrdiary.add(diary);
                    } else if(journey.getType()==2){
                        ReleaseDiary.ArrDiaryEntity diary = new ReleaseDiary.ArrDiaryEntity();
                        diary.setType("image");
                        // The bytes come from the path compressBitmap returns for the 1024 by 1024
                        // bounds, not from the original file.
                        File imageChooseFile = new File(ScaleImageSizeUtil.compressBitmap(ReleaseJourneyActivity.this, journey.getImage().getAbsolutePath(), 1024, 1024));
                        try {
                            byte[] imagedata = StreamTool.read(new FileInputStream(imageChooseFile));
                            String imageName = imageChooseFile.getName();
                            // The text after the last dot names the MIME subtype: "a.jpg" gives
                            // "jpg", so the contents start "data:image/jpg;base64,". With no dot,
                            // lastIndexOf gives -1, so the whole name is used.
                            String suffix = imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length());
                            String imageStr = "data:image/" + suffix
                                    + ";base64," + Base64.encodeToString(imagedata, Base64.DEFAULT);
                            diary.setContents(imageStr);
                            arrdiary.add(diary);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Nothing is posted without the picture.
                            return null;
                        }
                    }
                }
                // The list is serialized together with whatever else releaseDiary holds; the title
                // and type are sent as separate form fields in upLoadJourney.
                releaseDiary.setArr_diary(arrdiary);
                Gson gson=new Gson();
                return gson.toJson(releaseDiary);
            }


            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // Skips the upload if the screen is already closing. A picture that could not be
                // read shows the failed image upload toast.
                if (res == null) {
                    OnUploadImageFail(null, -1, "");
                } else if (!isFinishing()) {
                    upLoadJourney(res);
                }
            }
        };

        // Runs without parameters; the task reads its input from the captured copy.
        releaseJourneyImageTask.execute();

    }
    /**
     * Sends four parallel name and value arrays: the session id, the theme text, the JSON from
     * preUploadJourney and diaryType. The theme is read here at send time, not when the background
     * task began.
     */
    private void upLoadJourney(String journeyJson) {
        NetWorkTask t = new NetWorkTask(-1, "", NetInterface.add_diary, new String[]{"session_id", "title", "arr_diary","diary_type"}, new String[]{app.user.getSessionId(), releaseThemeEt.getText().toString(), journeyJson ,diaryType}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {

                Gson gson=new Gson();
                // A completed request is not yet success; err_code decides. A code of 0 shows a
                // toast and closes the screen, while any other code shows err_msg in a tip dialog
                // and keeps the draft.
                ReleaseDiaryRes releaseDiaryRes=gson.fromJson(rawRes,ReleaseDiaryRes.class);
                if(releaseDiaryRes.getErr_code()==0)
                {
                    showToast("旅游日记发表成功");
                    finish();
                }
                else {
                    showTipDialog(releaseDiaryRes.getErr_msg(),-1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // A failed request reuses the same failure toast as an unreadable picture.
                OnUploadImageFail(rawRes,taskId,taskTag);
            }
        });

        doHttpRequest(t);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Views are told apart by id. The date label opens a picker and the text button appends an
        // empty text block. The two picture buttons hand over to the base class's camera or album
        // flow, which comes back through OnImageSelected.
        if(id==releaseDateTv.getId()){
            showDateSelectDialog(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so picking the first month of year Y on day 5
                    // gives "Y/1/5". Unlike the initial label, month and day are not zero-padded.
                    String date=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                    releaseDateTv.setText(date.replace("-","/"));
                }
            });
        }  else if(id==addTxtRl.getId()){
            ReleaseJourney releaseJourney=new ReleaseJourney();
            releaseJourney.setType(1);
            releaseJourney.setText("");
            releaseJourneyAdapter.addData(releaseJourney);
            releaseJourneyAdapter.notifyDataSetChanged();
            // Scrolls to the new last row so the added block is in view.
            journeyContentLv.setSelection(releaseJourneyAdapter.getData().size()-1);

        }else if(id==addTakePhotoRl.getId()){
            imageChooseFromCamera();
        }else if(id==addImageRl.getId()){
            imageChoosefromAlbum();
        }


    }

    private void showDateSelectDialog(DatePickerDialog.OnDateSetListener l) {
        // The picker always opens on the current date, not on the date the label already shows.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                l, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void OnImageSelected(String imageChooseImagePath, File imageChooseFile) {
        ReleaseJourney releaseJourney=new ReleaseJourney();
        releaseJourney.setType(2);
        releaseJourney.setImage(imageChooseFile);
        releaseJourneyAdapter.addData(releaseJourney);
        releaseJourneyAdapter.notifyDataSetChanged();
        journeyContentLv.setSelection(releaseJourneyAdapter.getData().size()-1);
    }

    @Override
    public void OnUploadImageSuccess(String url) {

    }

    @Override
    public void OnUploadImageFail(String rawRes, int taskId, String taskTag) {
        showToast("上传图片失败");
    }

    /**
     * Adapter over the block list with two row layouts. Each row keeps its holder in its tag, so
     * recycled rows are rebound instead of inflated again.
     */
    class ReleaseJourneyAdapter extends BaseAdapter {
        /**
         * preUploadJourney posts a copy of this list taken when the diary is submitted.
         */
        List<ReleaseJourney> data = new ArrayList<>();
        /**
         * View type codes handed to ListView; they must stay between 0 and getViewTypeCount() - 1.
         */
        final int type_text = 0;
        final int type_image = 1;


        /**
         * Returns the live list, not a copy, so callers that change it must call
         * notifyDataSetChanged.
         */
        public List<ReleaseJourney> getData() {
            return data;
        }

        public void setData(List<ReleaseJourney> data) {
            this.data = data;
        }

        public void addData(ReleaseJourney data) {
            this.data.add(data);
        }

        public void addData(List<ReleaseJourney> data) {
            this.data.addAll(data);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ReleaseJourney getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ListView recycles only views of the same view type, so the holder in the tag matches
            // the layout needed at this position.
            CustomViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = onCreateViewHolder(parent, position);
                convertView = viewHolder.getItemView();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CustomViewHolder) convertView.getTag();
            }
            onBindViewHolder(viewHolder, position);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // One layout for text and one for pictures; ListView keeps a separate recycle pool for
            // each.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Block type 1 maps to type_text and 2 to type_image; any other value falls back to
            // BaseAdapter's default of 0.
            int type = 0;
            if (getItem(position).getType() == 1) {
                type = type_text;
            } else if (getItem(position).getType() == 2) {
                type = type_image;
            } else {
                type = super.getItemViewType(position);
            }
            return type;
        }

        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            CustomViewHolder viewHolder = null;
            if (getItemViewType(position) == type_text) {
                viewHolder = new TextHolder(LayoutInflater.from(ReleaseJourneyActivity.this).inflate(R.layout.item_release_journey_txt_ll, null));
            } else if (getItemViewType(position) == type_image) {
                viewHolder = new ImageHolder(LayoutInflater.from(ReleaseJourneyActivity.this).inflate(R.layout.item_release_journey_image_ll, null));
            }
            return viewHolder;
        }

        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ReleaseJourney releaseJourney = getItem(position);
            if (getItemViewType(position) == type_text) {
                TextHolder holder = (TextHolder) viewHolder;
                // The tag is set before setText because setText fires the row's TextWatcher, which
                // uses the tag to pick the block to update. Setting the tag afterwards would write
                // this text into the block the recycled row showed before.
                holder.releaseJourneyPartEt.setTag(position);
                holder.releaseJourneyPartEt.setText(releaseJourney.getText());
                // Delete buttons read their position from the tag at click time, so every bind
                // must refresh it.
                holder.deleteBtn.setTag(position);

            } else if (getItemViewType(position) == type_image) {
                ImageHolder holder = (ImageHolder) viewHolder;
                // Glide loads straight from the File and shows a gray placeholder while decoding.
                Glide.with(ReleaseJourneyActivity.this)
                        .load(releaseJourney.getImage())
                        .centerCrop()
                        .placeholder(new ColorDrawable(getResources().getColor(R.color.gray)))
                        .crossFade()
                        .into(holder.releaseJourneyImageRiv);
                holder.deleteBtn.setTag(position);
            }
        }

        public class CustomViewHolder {
            public final View itemView;
            public CustomViewHolder(View itemView) {
                // Rejects null so getView never stores a holder without a view.
                if (itemView == null) {
                    throw new IllegalArgumentException("itemView may not be null");
                }
                this.itemView = itemView;
            }
            public View getItemView(){
                return itemView;
            }
        }

        class TextHolder extends CustomViewHolder implements View.OnClickListener {
            EditText releaseJourneyPartEt;
            Button deleteBtn;
            public TextHolder(View itemView) {
                super(itemView);
                releaseJourneyPartEt= (EditText) itemView.findViewById(R.id.release_journey_part_et);
                releaseJourneyPartEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The tag holds the row's current position, refreshed on every bind, so
                        // edits land in the block now on screen.
                        int pos= (int) releaseJourneyPartEt.getTag();
                        data.get(pos).setText(s.toString());
                    }
                });
                deleteBtn= (Button) itemView.findViewById(R.id.delete_btn);
                deleteBtn.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int pos= (int) deleteBtn.getTag();
                // Removing shifts later blocks down by one. notifyDataSetChanged rebinds the rows
                // so their tags match the new positions. For example, after deleting position 1 of
                // 3, the old position 2 is rebound as 1.
                data.remove(pos);
                releaseJourneyAdapter.notifyDataSetChanged();
            }
        }
        class ImageHolder extends CustomViewHolder implements View.OnClickListener {
            RoundAngleImageView releaseJourneyImageRiv;
            Button deleteBtn;
            public ImageHolder(View itemView) {
                super(itemView);
                releaseJourneyImageRiv= (RoundAngleImageView) itemView.findViewById(R.id.release_journey_image_riv);
                deleteBtn= (Button) itemView.findViewById(R.id.delete_btn);
                deleteBtn.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int pos= (int) deleteBtn.getTag();
                // The same removal as for text rows; only the list entry goes, and the picture
                // file is not touched.
                data.remove(pos);
                releaseJourneyAdapter.notifyDataSetChanged();
            }
        }


    }

}
