package valrobex.com.distributewater.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.ChoiceBudrelAdapter;
import valrobex.com.distributewater.bean.EasyPhotoGetBean;

/**
 * 选择附近的工程固定物（BudrelVO 列表，显示类型、名称和距离）。
 * 点击一行后把该行的 BudrelVO 交给 listener，然后关闭弹窗。
 */
public class ChoiceBudrelDialog extends Dialog implements AdapterView.OnItemClickListener {
    private Context context;
    private listener listener;
    private List<EasyPhotoGetBean.BudrelVO> budrels;
    private ListView lv_dialog_choice_budrel;

    public ChoiceBudrelDialog(Context context, listener listener, List<EasyPhotoGetBean.BudrelVO> budrels) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        // 服务器没有返回固定物时显示空列表
        this.budrels = budrels == null ? new ArrayList<EasyPhotoGetBean.BudrelVO>() : budrels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_budrel);
        lv_dialog_choice_budrel = (ListView) findViewById(R.id.lv_dialog_choice_budrel);
        lv_dialog_choice_budrel.setEmptyView(findViewById(R.id.tv_dialog_choice_budrel_empty));
        lv_dialog_choice_budrel.setAdapter(new ChoiceBudrelAdapter(context, budrels));
        lv_dialog_choice_budrel.setOnItemClickListener(this);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // 宽为屏幕的 80%，高为屏幕的 60%
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.send(budrels.get(position));
        dismiss();
    }

    public interface listener {
        void send(EasyPhotoGetBean.BudrelVO budrelVO);
    }
}
