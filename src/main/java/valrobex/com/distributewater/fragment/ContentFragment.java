/*
 * Shows one string, passed in through the fragment arguments, as large blue text. Callers build it
 * with newInstance, which stores the string under KEY, and onCreateView reads it back from the
 * arguments when the view is made.
 */
package valrobex.com.distributewater.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valrobex.com.distributewater.R;

public class ContentFragment extends Fragment {

    /**
     * Argument key shared by newInstance, which writes it, and onCreateView, which reads it; both
     * must use this same constant.
     */
    private static final String KEY = "title";
    private TextView tvContent;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.contentfragment, container, false);
       tvContent = (TextView) view.findViewById(R.id.tv_content);
        // Relies on the fragment having been built by newInstance, which is the only shown code
        // that sets the arguments bundle.
        String string = getArguments().getString(KEY);
        tvContent.setText(string);
        tvContent.setTextColor(Color.BLUE);
        // setTextSize(float) treats 30 as scaled pixels, so the size follows the user's font scale
        // setting.
        tvContent.setTextSize(30);
        return view;
    }
    public static ContentFragment newInstance(String data){
        ContentFragment contentFragment = new ContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY,data);
        // Putting the string in the arguments bundle instead of a field lets the framework hand it
        // back when it recreates the fragment.
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

}
