/*
 * Shows each Course as a row with its name and a price line. The price line is built from two
 * message patterns read from string resources once in the constructor. getView inflates a row only
 * when convertView is null. getViewHolder then attaches or fetches the holder through the view's
 * tag, so the same path serves both new and recycled rows. The optional note is appended to the
 * price only when it is non-null.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Course;

public class MenuCourseCourseListAdapter extends ArrayAdapter<Course> {

    private LayoutInflater inflater;

    /**
     * Resource patterns for MessageFormat; the price and the note are each passed in as the
     * pattern's single argument.
     */
    private String priceFormat;
    private String priceNoteFormat;

    public MenuCourseCourseListAdapter(Context context, int resource, ArrayList<Course> objects) {
        super(context, resource, objects);

        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.priceFormat = context.getString(R.string.label_shopdetailfragment_shopdetailmenucourse_course_price_format);
        this.priceNoteFormat = context.getString(R.string.label_shopdetailfragment_shopdetailmenucourse_course_price_note_format);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ビューがない場合は生成する
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detailshop_shopdetailfragment_menucourse_course_list_item, null);
        }

        ViewHolder holder = getViewHolder(convertView);

        Course item = getItem(position);

        // An empty but non-null note is still formatted and appended, because only null is
        // checked.
        String price = MessageFormat.format(priceFormat, item.price);
        if(item.note != null) {
            price += MessageFormat.format(priceNoteFormat, item.note);
        }

        holder.name.setText(item.name);
        holder.price.setText(price);

        return convertView;
    }

    /**
     * Creates and tags the holder on first use of a view and returns the stored one afterwards.
     */
    private ViewHolder getViewHolder(View convertView) {

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // holderがない場合は生成する
        if (holder == null) {
            holder = new ViewHolder();

            holder.name = (TextView)convertView.findViewById(R.id.detailshop_shopdetailfragment_menucourse_course_list_detail_name);
            holder.price = (TextView)convertView.findViewById(R.id.detailshop_shopdetailfragment_menucourse_course_list_detail_price);

            convertView.setTag(holder);
        }

        return holder;
    }


    private static class ViewHolder {
        public TextView name;
        public TextView price;
    }
}
