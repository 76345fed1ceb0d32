/*
 * Lets the user confirm a travel package for the product passed in the launching Intent. It loads
 * that product's series from the server and shows them in a list with the first one preselected.
 * It also collects a departure date, a head count, contact details and an optional score
 * deduction. Each change to the series, the head count or the deduction recomputes the total
 * through calculateTotalFee and writes it into connectShangJiaTv, which also opens a chat with the
 * seller when tapped. The pay button checks the form and forwards everything to
 * AirplanePayActivity.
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

public class ConfirmTravelAirplaneActivity extends BaseActivity implements View.OnClickListener {

    int page = 1;
    /**
     * Serves as both the list's data adapter and its item click listener, so a tap on a row
     * changes the selection and the price together.
     */
    MyAdapter myadapter;
    private ListViewCannotScroll travelSelectLv;
    private ImageView reduceBtn;
    private ImageView addBtn;
    /**
     * Supplies the product ID for the series request, the seller for chat and user_max_use_score
     * for the deduction; every use dereferences getData() without a null check.
     */
    ProductDetail productDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set for any setup the base class runs
        // from there.
        productDetail = (ProductDetail) getIntent().getSerializableExtra("productDetail");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView centerView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);

        centerView.setText("套餐确认");
        centerView.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(centerView);

        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                ConfirmTravelAirplaneActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));

    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // Every findViewById below depends on this layout having been set first.
        setMyContentView(R.layout.activity_confirm_travel_airplane);

        connectShangJiaTv = (TextView) findViewById(R.id.connect_shang_jia_tv);
        payTv = (TextView) findViewById(R.id.pay_tv);
        // connectShangJiaTv both displays the current total and, through onClick, opens the seller
        // chat.
        connectShangJiaTv.setOnClickListener(this);
        payTv.setOnClickListener(this);

        travelSelectLv = (ListViewCannotScroll) findViewById(R.id.travel_select_lv);
        myadapter = new MyAdapter();
        travelSelectLv.setAdapter(myadapter);
        travelSelectLv.setOnItemClickListener(myadapter);

        dateSelectLl = (LinearLayout) findViewById(R.id.date_select_ll);
        dateSelectLl.setOnClickListener(this);
        dateSelectTv = (TextView) findViewById(R.id.date_select_tv);

        renShuTv = (TextView) findViewById(R.id.ren_shu_tv);
        // renShu is declared further down but initialised when the object is built, so it already
        // holds 1 here.
        renShuTv.setText("" + renShu);

        reduceBtn = (ImageView) findViewById(R.id.reduce_btn);
        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the head count at 1 or more; at 1 a tap only shows a toast and leaves the
                // total unchanged.
                if (renShu > 1) {
                    renShu = renShu - 1;
                    renShuTv.setText("" + renShu);
                    // Uses the current state of the deduction toggle; before the series arrive
                    // singelPrice is 0, so the label shows 0.
                    connectShangJiaTv.setText("￥" + calculateTotalFee(choseOrNotJiFenTv.isSelected()));
                } else {
                    showToast("不能少于1人");
                }
            }
        });

        addBtn = (ImageView) findViewById(R.id.add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // renShu is always at least 1 here, so each tap adds exactly one person.
                if (renShu > 0) {
                    renShu = renShu + 1;
                    renShuTv.setText("" + renShu);
                    connectShangJiaTv.setText("￥" + calculateTotalFee(choseOrNotJiFenTv.isSelected()));
                }
            }
        });

        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        emailEt = (EditText) findViewById(R.id.email_et);
        liuyanEt = (EditText) findViewById(R.id.liuyan_et);

        jiFenDiKouTv = (TextView) findViewById(R.id.ji_fen_di_kou_tv);
        // Both numbers shown here come from user_max_use_score, which calculateTotalFee subtracts.
        jiFenDiKouTv.setText(productDetail.getData().getUser_max_use_score() + "红包抵扣" + productDetail.getData().getUser_max_use_score() + "元");
        // The toggle's selected state is the only record of whether the deduction is used; it
        // feeds every total and the ji_fen_used extra.
        choseOrNotJiFenTv = (TextView) findViewById(R.id.chose_or_not_ji_fen_tv);
        choseOrNotJiFenTv.setOnClickListener(this);

        // Called last because its callback writes to connectShangJiaTv, choseOrNotJiFenTv and
        // myadapter, which must already be bound.
        getTaocanTravelList();
    }

    private EditText emailEt;
    private EditText phoneEt;
    private EditText nameEt;
    private EditText liuyanEt;

    private TextView connectShangJiaTv;
    private TextView payTv;
    private TextView renShuTv;
    private LinearLayout dateSelectLl;
    private TextView dateSelectTv;
    /**
     * Stays null until the series list loads with at least one entry; pay refuses to continue
     * while it is null, and the adapter highlights the row with the same ID.
     */
    TaoCanSeries.DataEntity selectSeries;
    private TextView jiFenDiKouTv;
    private TextView choseOrNotJiFenTv;

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's ID with a field's ID, so all of these fields
        // must be bound before a click arrives.
        int id = v.getId();
        if (id == connectShangJiaTv.getId()) {
            ProductDetail.DataEntity.SellerEntity seller = productDetail.getData().getSeller();
            // The chat partner is built from the seller's easemob ID, avatar and name and is
            // passed to ChatActivity as the "chat_user" extra.
            EaseUser toChatUser = new EaseUser(seller.getEasemob_user_id());
            toChatUser.setAvatar(seller.getAvatar_url());
            toChatUser.setNick(seller.getUser_name());
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chat_user", toChatUser);
            startActivity(intent);
        } else if (id == payTv.getId()) {
            // Checks run in order (series, date, name, phone, email) and only the first failure is
            // shown.
            String s = dateSelectTv.getText().toString();
            if (selectSeries == null) {
                showToast("请选择套餐");
            } else if (TextUtils.isEmpty(s)) {
                showToast("请填选择出发时间");
            } else if (TextUtils.isEmpty(nameEt.getText().toString())) {
                showToast("请填写姓名");
            } else if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                showToast("请填写电话");
            } else {

                String email = emailEt.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    showToast("请填写邮箱");
                } else {
                    if (!email.matches("^[a-z0-9A-Z]([_\\-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                        showToast("请填写正确的邮箱格式");
                    } else {
                        Intent intent = new Intent(this, AirplanePayActivity.class);
                        intent.putExtra("title", selectSeries.getTitle());
                        intent.putExtra("product_series_id", selectSeries.getID());
                        // The date is shown with slashes, so they are turned back into dashes for
                        // the payment screen, e.g. yyyy/MM/dd becomes yyyy-MM-dd.
                        intent.putExtra("depart_time", dateSelectTv.getText().toString().replace("/", "-"));
                        intent.putExtra("people", renShu);
                        intent.putExtra("name", nameEt.getText().toString());
                        intent.putExtra("telephone", phoneEt.getText().toString());
                        intent.putExtra("email", emailEt.getText().toString());
                        intent.putExtra("memo", liuyanEt.getText().toString());
                        // Recomputed here instead of read from the label, so it matches the same
                        // price, head count and toggle state.
                        intent.putExtra("fee", calculateTotalFee(choseOrNotJiFenTv.isSelected()));
                        // Sent as the string "1" or "0", not as a boolean.
                        intent.putExtra("ji_fen_used",choseOrNotJiFenTv.isSelected()?"1":"0");
                        startActivity(intent);
                    }
                }
            }

        } else if (id == dateSelectLl.getId()) {
            showDateSelectDialog(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // getInstance starts from the current time; set changes only the date fields,
                    // and monthOfYear is zero-based like Calendar.MONTH.
                    Calendar cl = Calendar.getInstance();
                    cl.set(year, monthOfYear, dayOfMonth);
                    String date = DateTimeUntil.formatDate(cl.getTimeInMillis(), "yyy-MM-dd");

                    // Slashes are for display only; the pay check needs this text to be non-empty.
                    dateSelectTv.setText(date.replace("-", "/"));
                }
            });
        } else if (id == choseOrNotJiFenTv.getId()){
            // Flips the selected state on each tap; the new state is read right away to refresh
            // the total.
            if(choseOrNotJiFenTv.isSelected()){
                choseOrNotJiFenTv.setSelected(false);
            }else{
                choseOrNotJiFenTv.setSelected(true);
            }
            connectShangJiaTv.setText("￥" + calculateTotalFee(choseOrNotJiFenTv.isSelected()));

        }
    }

    private void showDateSelectDialog(DatePickerDialog.OnDateSetListener l) {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, l, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public void getTaocanTravelList() {

        // Task ID 1 with an empty tag; the key and value arrays are paired by position, sending
        // the session ID and the product ID.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.product_get_series, new String[]{"session_id", "ID"}, new String[]{app.user
                .getSessionId(),
                productDetail.getData().getID()
        }, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                TaoCanSeries taoCanSeries = gson.fromJson(rawRes, TaoCanSeries.class);
                // err_code 0 means success; any other code shows the server's err_msg in a tip
                // dialog.
                if (taoCanSeries.getErr_code() == 0) {
                    // An empty list leaves selectSeries null and singelPrice at 0, so pay stays
                    // blocked.
                    if (taoCanSeries.getData().size() > 0) {
                        // The first series is preselected so that a price and a highlighted row
                        // appear without a tap.
                        selectSeries = taoCanSeries.getData().get(0);

                        singelPrice = Double.parseDouble(selectSeries.getPrice());
                        connectShangJiaTv.setText("￥" + calculateTotalFee(choseOrNotJiFenTv.isSelected()));

                        // setData alone does not redraw; notifyDataSetChanged repaints the rows so
                        // the preselected one shows as highlighted.
                        myadapter.setData(taoCanSeries.getData());
                        myadapter.notifyDataSetChanged();
                    }
                } else {
                    showTipDialog(taoCanSeries.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // Any request failure shows only this generic toast and leaves the list empty.
                showToast("失败");
            }
        }));
    }

    /**
     * Head count, kept at 1 or more by the reduce button.
     */
    private int renShu = 1;
    /**
     * Price of one person for the selected series, parsed from its price string; it stays 0 until
     * a series is known.
     */
    private Double singelPrice = 0.00;

    /**
     * Total is unit price times head count. With the score option on, user_max_use_score is
     * subtracted once, not per person, and the result is clamped at 0. Example: price 1200, 3
     * people, score 500 gives 3100; a score of 4000 gives 0.
     */
    private double calculateTotalFee(boolean UserJifen) {
        double TotalFee;

        //判断是否使用积分
        if (UserJifen) {
            //获取可以积分
            double jifen = Double.parseDouble(productDetail.getData().getUser_max_use_score());
            //减去积分后的价钱
            TotalFee = singelPrice * renShu - jifen;
            if (TotalFee <= 0) {
                TotalFee = 0;
            }
        } else {
            TotalFee = singelPrice * renShu;
        }

        return TotalFee;
    }

    /**
     * Renders each series as a titled row and records a tapped row as the selection.
     */
    class MyAdapter extends CustomAdapter<TaoCanSeries.DataEntity> implements AdapterView.OnItemClickListener {

        @Override
        public CustomAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(ConfirmTravelAirplaneActivity.this).inflate(R.layout.item_travel_select_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomAdapter.CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            TaoCanSeries.DataEntity dataEntity = getItem(position);
            // Every branch sets both the background and the check mark, so no row keeps a look
            // from an earlier bind; only the row whose ID equals selectSeries is highlighted.
            if (selectSeries != null) {
                if (dataEntity.getID().equals(selectSeries.getID())) {
                    holder.getItemView().setBackgroundResource(R.mipmap.item_travel_select_bg);
                    holder.selectedIv.setVisibility(View.VISIBLE);

                } else {
                    holder.getItemView().setBackgroundColor(getResources().getColor(R.color.white));
                    holder.selectedIv.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.getItemView().setBackgroundColor(getResources().getColor(R.color.white));
                holder.selectedIv.setVisibility(View.INVISIBLE);
            }

            holder.txt.setText(dataEntity.getTitle());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The order is: record the selection, redraw the highlight, then take the new unit
            // price and refresh the total.
            selectSeries = getItem(position);
            notifyDataSetChanged();

            // The head count and the deduction toggle carry over unchanged; only the unit price is
            // replaced.
            singelPrice = Double.parseDouble(selectSeries.getPrice());
            connectShangJiaTv.setText("￥"+calculateTotalFee(choseOrNotJiFenTv.isSelected()));

        }

        /**
         * Holds the title and check-mark views found once when the row is inflated, so binding
         * does not search the row again.
         */
        class ViewHolder extends CustomAdapter.CustomViewHolder {

            TextView txt;
            ImageView selectedIv;

            public ViewHolder(View itemView) {
                super(itemView);
                this.txt = (TextView) itemView.findViewById(R.id.txt);
                this.selectedIv = (ImageView) itemView.findViewById(R.id.selected_iv);
            }
        }
    }

}
