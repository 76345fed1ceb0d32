/*
 * Lets the user confirm a hotel package booking for a product passed in by the launching screen.
 * On start it fetches the product's package list, pre-selects the first entry and shows the list
 * through the inner adapter. Tapping a package, picking dates or toggling the points option each
 * recompute the fee shown in connectShangJiaTv via calculateTotalFee. The pay button runs a chain
 * of checks and then hands the booking to HotelPayActivity; the same fee label, when tapped, opens
 * a chat with the product's seller.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.cannotscroll.ListViewCannotScroll;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.ProductDetail;
import com.landario.huanqiuhuilv.net.model.TaoCanSeries;
import com.landario.huanqiuhuilv.util.DateTimeUntil;

import java.util.Calendar;

public class ConfirmTravelHotelActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Package currently chosen; null until the list request succeeds with at least one entry, and
     * payment is refused while it is null.
     */
    TaoCanSeries.DataEntity selectSeries;
    int page = 1;
    private ListViewCannotScroll travelSelectLv;
    private TextView connectShangJiaTv;
    private TextView payTv;
    private LinearLayout inDateSelectLl;
    private TextView inDateSelectTv;
    private LinearLayout outDateSelectLl;
    private TextView outDateSelectTv;
    private TextView renShuTv;
    private ImageView reduceBtn;
    /**
     * Number of people, kept at 1 or more by the reduce button and sent to the payment screen as
     * "people".
     */
    private int renShu = 1;
    private ImageView addBtn;
    private EditText nameEt;
    private EditText phoneEt;
    private EditText emailEt;
    private EditText liuyanEt;
    private TextView jiFenDiKouTv;
    private TextView choseOrNotJiFenTv;
    ProductDetail productDetail;
    /**
     * Nightly price of selectSeries, parsed from its price string; stays 0 until a package is
     * chosen, so any fee computed earlier is 0.
     */
    private Double singelPrice=0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before initView runs, since initView dereferences productDetail for the
        // points label and the list request.
        productDetail = (ProductDetail) getIntent().getSerializableExtra("productDetail");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(
                getApplicationContext()).inflate(R.layout.title_c_textview,
                null);
        title.setText("套餐确认");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        View back = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onRightClick(View v) {
            }//定制界面 不需处理事件

            @Override
            public void onLeftClick(View v) {
                // Calls the superclass back handling directly, so an onBackPressed override in
                // this class would not run for the title bar button.
                ConfirmTravelHotelActivity.super.onBackPressed();
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_confirm_travel_hotel);
        connectShangJiaTv = (TextView) findViewById(R.id.connect_shang_jia_tv);
        payTv = (TextView) findViewById(R.id.pay_tv);
        connectShangJiaTv.setOnClickListener(this);
        payTv.setOnClickListener(this);


        travelSelectLv = (ListViewCannotScroll) findViewById(R.id.travel_select_lv);
        // The adapter also serves as the item click listener, so tapping a row changes
        // selectSeries and the fee.
        myadapter = new MyAdapter();
        travelSelectLv.setAdapter(myadapter);
        travelSelectLv.setOnItemClickListener(myadapter);

        inDateSelectLl = (LinearLayout) findViewById(R.id.in_date_select_ll);
        inDateSelectLl.setOnClickListener(this);
        inDateSelectTv = (TextView) findViewById(R.id.in_date_select_tv);
        outDateSelectLl = (LinearLayout) findViewById(R.id.out_date_select_ll);
        outDateSelectLl.setOnClickListener(this);
        outDateSelectTv = (TextView) findViewById(R.id.out_date_select_tv);

        renShuTv = (TextView) findViewById(R.id.ren_shu_tv);
        reduceBtn = (ImageView) findViewById(R.id.reduce_btn);
        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1; at 1 the tap only shows a toast.
                if (renShu > 1) {
                    renShu--;
                    renShuTv.setText(renShu + "");
                    connectShangJiaTv.setText("￥" + (calculateTotalFee(choseOrNotJiFenTv.isSelected())));
                } else {
                    showToast("人数不能少于1人");
                }

            }
        });
        addBtn = (ImageView) findViewById(R.id.add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (renShu > 0) {
                    renShu++;
                    renShuTv.setText(renShu + "");
                    connectShangJiaTv.setText("￥" + (calculateTotalFee(choseOrNotJiFenTv.isSelected())));
                }

            }
        });
        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        emailEt = (EditText) findViewById(R.id.email_et);
        liuyanEt = (EditText) findViewById(R.id.liuyan_et);

        jiFenDiKouTv = (TextView) findViewById(R.id.ji_fen_di_kou_tv);
        // Both halves of the label show the same user_max_use_score value, which calculateTotalFee
        // later subtracts when points are on.
        jiFenDiKouTv.setText(productDetail.getData().getUser_max_use_score() + "红包抵扣" + productDetail.getData().getUser_max_use_score() + "元");

        choseOrNotJiFenTv = (TextView) findViewById(R.id.chose_or_not_ji_fen_tv);
        // The selected state of this view is the only record of whether points are applied;
        // onClick toggles it and every fee calculation reads it.
        choseOrNotJiFenTv.setOnClickListener(this);


        // Runs last, after every view the callback touches has been looked up.
        getTaocanTravelList();
    }

    @Override
    public void onClick(View v) {
        // Despite its name, this label shows the running fee and also opens the seller chat, using
        // the seller's chat id, avatar and name.
        if (v.getId() == connectShangJiaTv.getId()) {
            ProductDetail.DataEntity.SellerEntity seller = productDetail.getData().getSeller();
            EaseUser toChatUser = new EaseUser(seller.getEasemob_user_id());
            toChatUser.setAvatar(seller.getAvatar_url());
            toChatUser.setNick(seller.getUser_name());
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chat_user", toChatUser);
            startActivity(intent);
        } else if (v.getId() == payTv.getId()) {
            // Checks run in a fixed order (package, check-in, check-out, name, phone, email, email
            // format) and only the first failure is shown.
            String str = inDateSelectTv.getText().toString();
            if (selectSeries == null) {
                showToast("请选择套餐");
            } else if (TextUtils.isEmpty(str)) {
                showToast("请填选择入住日期");
            } else {
                str = outDateSelectTv.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    showToast("请填写退房日期");
                } else {
                    str = nameEt.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        showToast("请填写姓名");
                    } else {
                        str = phoneEt.getText().toString();
                        if (TextUtils.isEmpty(str)) {
                            showToast("请填写电话");
                        } else {
                            str = emailEt.getText().toString();
                            if (TextUtils.isEmpty(str)) {
                                showToast("请填写邮箱");
                            } else {
                                String regex = "^[a-z0-9A-Z]([_\\-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                                boolean inputIsRight = str.matches(regex);
                                if (!inputIsRight) {
                                    showToast("请填写正确的邮箱格式");
                                } else {
                                    Intent intent = new Intent(this, HotelPayActivity.class);
                                    intent.putExtra("title", selectSeries.getTitle());
                                    intent.putExtra("product_series_id", selectSeries.getID());
                                    // Dates are shown with slashes but sent with dashes, so the
                                    // slashes are swapped back here.
                                    intent.putExtra("depart_time", inDateSelectTv.getText().toString().replace("/","-"));
                                    intent.putExtra("leave_time", outDateSelectTv.getText().toString().replace("/","-"));
                                    intent.putExtra("people", renShu);
                                    intent.putExtra("name", nameEt.getText().toString());
                                    intent.putExtra("telephone", phoneEt.getText().toString());
                                    intent.putExtra("email", emailEt.getText().toString());
                                    intent.putExtra("memo", liuyanEt.getText().toString());
                                    // The fee is recomputed rather than read from the label, so it
                                    // matches the current package, dates and points choice.
                                    intent.putExtra("fee", calculateTotalFee(choseOrNotJiFenTv.isSelected()));
                                    intent.putExtra("ji_fen_used",choseOrNotJiFenTv.isSelected()?"1":"0");
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == inDateSelectLl.getId()) {
            showDateSelectDialog(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    inCal = Calendar.getInstance();
                    // clear() zeroes the time fields, so both calendars sit at midnight and their
                    // difference is a whole number of days.
                    inCal.clear();
                    inCal.set(year, monthOfYear, dayOfMonth);
                    String date = DateTimeUntil.formatDate(inCal.getTimeInMillis(),
                            "yyy-MM-dd");
                    inDateSelectTv.setText(date.replace("-","/"));
                    // A check-out that is no longer strictly after the new check-in is cleared, so
                    // the two dates never form an empty or reversed range.
                    if (outCal != null && !outCal.after(inCal)) {
                        outCal = null;
                        outDateSelectTv.setText("");
                    }
                    connectShangJiaTv.setText("￥" + (calculateTotalFee(choseOrNotJiFenTv.isSelected())));
                }
            });
        } else if (v.getId() == outDateSelectLl.getId()) {
            String str = inDateSelectTv.getText().toString();
            // Check-out can only be picked once a check-in exists, since the comparison below
            // needs inCal.
            if (TextUtils.isEmpty(str)) {
                showToast("请选择入住时间");
            } else {
                showDateSelectDialog(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        outCal = Calendar.getInstance();
                        outCal.clear();
                        outCal.set(year, monthOfYear, dayOfMonth);
                        // after() is strict, so a check-out on the same day as check-in is
                        // rejected and the field is reset.
                        if (outCal.after(inCal)) {
                            String date = DateTimeUntil.formatDate(outCal.getTimeInMillis(),
                                    "yyy-MM-dd");
                            outDateSelectTv.setText(date.replace("-","/"));
                            connectShangJiaTv.setText("￥" + (calculateTotalFee(choseOrNotJiFenTv.isSelected())));
                        } else {
                            showToast("退房日期必须大于入住时间,请重新选择.");
                            outCal = null;
                            outDateSelectTv.setText("");
                            connectShangJiaTv.setText("￥" + (calculateTotalFee(choseOrNotJiFenTv.isSelected())));
                        }
                    }
                });
            }
        } else if (v.getId() == choseOrNotJiFenTv.getId()) {
            if (choseOrNotJiFenTv.isSelected()) {
                choseOrNotJiFenTv.setSelected(false);
            } else {
                choseOrNotJiFenTv.setSelected(true);
            }
            connectShangJiaTv.setText("￥" + (calculateTotalFee(choseOrNotJiFenTv.isSelected())));
        }
    }

    /**
     * Picked check-in and check-out dates; each stays null until chosen, and outCal is reset to
     * null when it stops being later than inCal.
     */
    Calendar inCal, outCal;

    /**
     * The dialog opens on today's date; the listener decides what the chosen date updates.
     */
    private void showDateSelectDialog(DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(ConfirmTravelHotelActivity.this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    //查询套餐列表
    public void getTaocanTravelList() {
        // Sends the user's session and the product ID; the callback fills the adapter and sets the
        // default selection.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.product_get_series,
                new String[]{"session_id", "ID"},
                new String[]{app.user.getSessionId(), productDetail.getData().getID()},
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        TaoCanSeries taoCanSeries = gson.fromJson(rawRes, TaoCanSeries.class);
                        if (taoCanSeries.getErr_code() == 0) {
                            // An empty list leaves selectSeries null and the adapter untouched, so
                            // payment stays blocked with the "choose a package" toast.
                            if (taoCanSeries.getData().size() > 0) {
                                selectSeries = taoCanSeries.getData().get(0);//默认选择第一个
                                // Double.parseDouble throws NumberFormatException if the price
                                // string is not numeric.
                                singelPrice = Double.parseDouble(selectSeries.getPrice());
                                connectShangJiaTv.setText("￥" + (calculateTotalFee(choseOrNotJiFenTv.isSelected())));
                                myadapter.setData(taoCanSeries.getData());
                                myadapter.notifyDataSetChanged();
                            }

                        } else {
                            //提示错误消息
                            showTipDialog(taoCanSeries.getErr_msg(), -1);
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        showToast("失败");
                    }
                }
        ));
    }

    MyAdapter myadapter;


    //计算总价
    private double calculateTotalFee(boolean UserJifen) {
        double totalFee = 0;
        if (inCal != null && outCal != null) {
            // Milliseconds per day, 86,400,000, which still fits in an int before widening to
            // long.
            long day = 1000 * 24 * 60 * 60;
            int days = (int) ((outCal.getTimeInMillis() - inCal.getTimeInMillis()) / day);//获取相隔天数
            if (UserJifen) {//使用积分
                double jifen = Double.parseDouble(productDetail.getData().getUser_max_use_score());
                totalFee = singelPrice.doubleValue() * days - jifen;
                if (totalFee <= 0) {
                    totalFee = 0;
                }
            } else {
                totalFee = singelPrice.doubleValue() * days;
            }
        }
        return totalFee;
    }

    /**
     * Rows show each package title and highlight the one whose ID equals selectSeries.
     */
    class MyAdapter extends CustomAdapter<TaoCanSeries.DataEntity> implements AdapterView.OnItemClickListener {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(ConfirmTravelHotelActivity.this).inflate(R.layout.item_travel_select_lv,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            TaoCanSeries.DataEntity dataEntity = getItem(position);
            // Compares by ID rather than by reference or position, so the highlight survives the
            // list being replaced with new objects.
            if (selectSeries != null && dataEntity.getID().equals(selectSeries.getID())) {
                holder.getItemView().setBackgroundResource(R.mipmap.item_travel_select_bg);
                holder.selectedIv.setVisibility(View.VISIBLE);
            } else {
                // Both branches set the background and icon, so a recycled row never keeps the
                // highlight of an earlier position.
                holder.getItemView().setBackgroundColor(getResources().getColor(R.color.white));
                holder.selectedIv.setVisibility(View.INVISIBLE);
            }

            holder.txt.setText(dataEntity.getTitle());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectSeries = getItem(position);
            // Redraws all rows so the highlight moves to the tapped package before the fee is
            // updated.
            notifyDataSetChanged();
            singelPrice = Double.parseDouble(selectSeries.getPrice());
            connectShangJiaTv.setText("￥" + (calculateTotalFee(choseOrNotJiFenTv.isSelected())));
        }

        class ViewHolder extends CustomViewHolder {
            TextView txt;
            ImageView selectedIv;

            public ViewHolder(View itemView) {
                super(itemView);
                txt = (TextView) itemView.findViewById(R.id.txt);
                selectedIv = (ImageView) itemView.findViewById(R.id.selected_iv);
            }
        }
    }


}
