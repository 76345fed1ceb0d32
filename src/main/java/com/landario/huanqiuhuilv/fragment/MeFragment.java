/*
 * Draws the user's own page inside MainActivity, with an avatar, a name and a set of rows. Each
 * row opens another screen. One listener, this fragment, gets every tap, and onClick tells the
 * views apart by id. Most rows start a matching activity. The sign-in row instead posts to the
 * sign endpoint and shows the answer in a dialog, and the merchant row first checks the user's
 * level. onResume reloads avatar and name from activity.app.user each time the fragment comes back
 * to the front, so changes to that user object appear on return.
 */
package com.landario.huanqiuhuilv.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.BaoXianJiHuaActivity;
import com.landario.huanqiuhuilv.activity.ChengWeiShangJiaActivity;
import com.landario.huanqiuhuilv.activity.ChuXuGuanActivity;
import com.landario.huanqiuhuilv.activity.JiNianRiActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.MeiLiShiGuangActivity;
import com.landario.huanqiuhuilv.activity.MoreSettingActivity;
import com.landario.huanqiuhuilv.activity.PersonalInfoActivity;
import com.landario.huanqiuhuilv.activity.WoDeGuanZhuActivity;
import com.landario.huanqiuhuilv.activity.WoDePingLunActivity;
import com.landario.huanqiuhuilv.activity.WoDeShouCangActivity;
import com.landario.huanqiuhuilv.activity.ZouQiActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.SignUp;

public class MeFragment extends HttpRequestFragment implements View.OnClickListener {
    MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not MainActivity; onResume, onClick
        // and doSignUp all read activity.app.user through it.
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initTitle(view);
        initView(view);
        return view;
    }

    private void initTitle(View view) {

    }

    private CircleImageView avatar;
    private TextView nameTv;
    private TextView woDeGuangZhuTv;
    private TextView woDeShouCangTv;
    private TextView woDePingLunTv;
    private RelativeLayout meiLiShiGuang;
    private RelativeLayout baoXianJiHua;
    private RelativeLayout chuXuGuan;
    private RelativeLayout jiNianRi;
    private RelativeLayout zouQi;
    private RelativeLayout qianDao;
    private RelativeLayout chengWeiShangJia;
    private RelativeLayout moreMore;

    private void initView(View view) {
        avatar = (CircleImageView) view.findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        woDeGuangZhuTv = (TextView) view.findViewById(R.id.wo_de_guang_zhu_tv);
        woDeShouCangTv = (TextView) view.findViewById(R.id.wo_de_shou_cang_tv);
        woDePingLunTv = (TextView) view.findViewById(R.id.wo_de_ping_lun_tv);
        meiLiShiGuang = (RelativeLayout) view.findViewById(R.id.mei_li_shi_guang);
        baoXianJiHua = (RelativeLayout) view.findViewById(R.id.bao_xian_ji_hua);
        chuXuGuan = (RelativeLayout) view.findViewById(R.id.chu_xu_guan);
        jiNianRi = (RelativeLayout) view.findViewById(R.id.ji_nian_ri);
        zouQi = (RelativeLayout) view.findViewById(R.id.zou_qi);
        qianDao = (RelativeLayout) view.findViewById(R.id.qian_dao);
        chengWeiShangJia = (RelativeLayout) view.findViewById(R.id.cheng_wei_shang_jia);
        moreMore = (RelativeLayout) view.findViewById(R.id.more_more);
        // Every view is given this same listener; onClick compares the tapped view's id with each
        // field's id.
        woDeGuangZhuTv.setOnClickListener(this);
        woDeShouCangTv.setOnClickListener(this);
        woDePingLunTv.setOnClickListener(this);
        meiLiShiGuang.setOnClickListener(this);
        baoXianJiHua.setOnClickListener(this);
        chuXuGuan.setOnClickListener(this);
        jiNianRi.setOnClickListener(this);
        zouQi.setOnClickListener(this);
        qianDao.setOnClickListener(this);
        chengWeiShangJia.setOnClickListener(this);
        moreMore.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once in initView, so avatar and name follow the current
        // user object. dontAnimate shows the image without Glide's default transition, over a gray
        // placeholder.
        Glide.with(this).load(activity.app.user.getAvatar()).centerCrop().placeholder(
                new ColorDrawable(getResources().getColor(R.color.gray))).dontAnimate().into(avatar);
        nameTv.setText(activity.app.user.getName());
    }

    @Override
    public void onClick(View v) {
        // Ids are read from the fields, not named as constants, so this chain matches whatever ids
        // the layout gives. The first field whose id matches wins.
        int id = v.getId();
        if (id == avatar.getId()) {
            Intent intent = new Intent(activity, PersonalInfoActivity.class);
            startActivity(intent);
        } else if (id == woDeGuangZhuTv.getId()) {
            Intent intent = new Intent(activity, WoDeGuanZhuActivity.class);
            startActivity(intent);
        } else if (id == woDeShouCangTv.getId()) {
            Intent intent = new Intent(activity, WoDeShouCangActivity.class);
            startActivity(intent);
        } else if (id == woDePingLunTv.getId()) {
            Intent intent = new Intent(activity, WoDePingLunActivity.class);
            startActivity(intent);
        } else if (id == meiLiShiGuang.getId()) {
            Intent intent = new Intent(activity, MeiLiShiGuangActivity.class);
            startActivity(intent);
        } else if (id == baoXianJiHua.getId()) {
            Intent intent = new Intent(activity, BaoXianJiHuaActivity.class);
            startActivity(intent);
        } else if (id == chuXuGuan.getId()) {
            Intent intent = new Intent(activity, ChuXuGuanActivity.class);
            startActivity(intent);
        } else if (id == jiNianRi.getId()) {
            Intent intent = new Intent(activity, JiNianRiActivity.class);
            startActivity(intent);
        } else if (id == zouQi.getId()) {
            Intent intent = new Intent(activity, ZouQiActivity.class);
            startActivity(intent);
        } else if (id == qianDao.getId()) {
            // Sign-in starts no activity; the result shows up later in a dialog from doSignUp's
            // callback.
            doSignUp();
        } else if (id == chengWeiShangJia.getId()) {
            // The level id is compared as a string. When it equals "3", a toast is shown and the
            // merchant screen is not opened.
            if (activity.app.user.getLevel_id().equals("3")) {
                activity.showToast("您已经是商家");
            } else {
                Intent intent = new Intent(activity, ChengWeiShangJiaActivity.class);
                startActivity(intent);
            }
        } else if (id == moreMore.getId()) {
            Intent intent = new Intent(activity, MoreSettingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Takes a CharSequence so the styled text from Html.fromHtml keeps its spans. The dialog has
     * no title bar and closes on a tap outside.
     */
    private void showQiandaoDialog(CharSequence msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_qian_dao);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText(msg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void doSignUp() {
        // Only the session id is sent; the server's reply decides whether the sign-in counted.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.sign,
                new String[]{"session_id"}, new String[]{activity.app.user.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                SignUp signUp = gson.fromJson(rawRes, SignUp.class);
                // On err_code 0 the score is put inside a font tag whose color comes from a
                // resource, and Html.fromHtml turns the markup into styled text. On any other code
                // the server's err_msg goes into the same dialog.
                if (signUp.getErr_code() == 0) {
                    CharSequence str = Html.fromHtml("恭喜您今天签到成功,您获得<font color='" + getResources().getColor(R.color.light_sea_green) + "'>"
                            + signUp.getData().getScore() + "红包</font>奖励");
                    showQiandaoDialog(str);
                } else {
                    showQiandaoDialog(signUp.getErr_msg());
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // A network failure gets a toast, not the dialog.
                activity.showToast("失败");
            }
        }));
    }
}
