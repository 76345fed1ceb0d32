/*
 * Shows a single-choice list of ReportEntity reasons in a dialog and passes the chosen entry to an
 * OnReportListener when OK is pressed. The private adapter both renders the rows and handles row
 * taps. It reads the dialog's data and selectItem fields directly, so setData and setSelectItem
 * just swap those fields and ask the list to redraw. Rows are matched to the selection by id, not
 * by object identity. Cancel, OK and a tap outside all dismiss the dialog.
 */
package com.landario.huanqiuhuilv.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landario.huanqiuhuilv.R;

import java.util.ArrayList;

public class ReportDialog extends Dialog implements View.OnClickListener {
    private TextView title;
    private Button ok,cancel;
    private ListView reportLv;
    private ReportAdapter reportAdapter;
    private OnReportListener onReportListener;
    private ArrayList<ReportEntity> data = new ArrayList<>();
    /**
     * Placeholder selection with id "-1". Until a row is tapped or setSelectItem is called, no row
     * shows a check mark unless a data entry also has that id.
     */
    private ReportEntity selectItem = new ReportEntity("-1","");

    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public ReportDialog(Context context) {
        super(context);
        init(context);
    }

    protected ReportDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Each constructor calls this right after super. The no-title request must precede
     * setContentView, and findViewById only finds the views once the layout is set.
     */
    public void init(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);

        title = (TextView) findViewById(R.id.title);

        reportLv = (ListView) findViewById(R.id.report_lv);
        reportAdapter = new ReportAdapter();
        reportLv.setAdapter(reportAdapter);
        reportLv.setOnItemClickListener(reportAdapter);

        cancel = (Button) findViewById(R.id.cancel);
        ok = (Button) findViewById(R.id.ok);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
    }

    /**
     * Writes to the layout's own title TextView, not the window title, which init removed.
     */
    public void setTitle(String title){
        this.title.setText(title);
    }
    /**
     * Keeps the caller's list rather than a copy, so later edits to that list appear on the next
     * redraw.
     */
    public void setData(ArrayList<ReportEntity> data){
        this.data = data;
        reportAdapter.notifyDataSetChanged();
    }
    public void setSelectItem(ReportEntity report){
        this.selectItem = report;
        reportAdapter.notifyDataSetChanged();
    }
    public void setOnReportListener(OnReportListener onReportListener) {
        this.onReportListener = onReportListener;
    }

    @Override
    public void onClick(View v) {
        // OK passes the current selection even if the user tapped nothing, in which case the
        // listener gets the placeholder or whatever setSelectItem last set.
        if(v.getId() == ok.getId()){
            if(onReportListener!=null)onReportListener.report(selectItem);
            dismiss();
        }else if(v.getId() == cancel.getId()){
            dismiss();
        }
    }

    private class ReportAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ReportEntity getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the list recycles a row. The check icon is set on every call so
         * a recycled row never keeps a stale mark, and INVISIBLE keeps the row's layout steady.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_report_lv,parent,false);
            }
            TextView txt = (TextView) convertView.findViewById(R.id.txt);
            ImageView selectedIv = (ImageView) convertView.findViewById(R.id.selected_iv);
            if(getItem(position).getId().equals(selectItem.getId())){
                selectedIv.setVisibility(View.VISIBLE);
            }else {
                selectedIv.setVisibility(View.INVISIBLE);
            }
            txt.setText(getItem(position).getReason());

            return convertView;
        }

        /**
         * Tapping a row only moves the selection and redraws; it neither reports nor closes the
         * dialog.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem = getItem(position);
            notifyDataSetChanged();
        }
    }

    public interface OnReportListener{
        void report(ReportEntity reason);
    }

    public static class ReportEntity{

        private String id;
        private String reason;

        public ReportEntity(String id, String reason) {
            this.id = id;
            this.reason = reason;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
