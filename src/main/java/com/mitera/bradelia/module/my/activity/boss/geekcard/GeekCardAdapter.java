/*
 * List adapter that draws ServerGeekCardBean items as cards through GeekCardHolder and passes taps
 * and long presses to a single optional GeekCardListener. Rows are recycled by keeping the holder
 * in the view's tag.
 */
package com.mitera.bradelia.module.my.activity.boss.geekcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.viewholder.GeekCardHolder;
import com.zalsara.lbase.adapter.LBaseAdapter;

import net.bradelia.api.bean.ServerGeekCardBean;

/**
 * 牛人名片适配器
 */

public class GeekCardAdapter extends LBaseAdapter {


    /**
     * Optional; while it is null, taps do nothing and long presses are not consumed.
     */
    private GeekCardListener listener;


    public GeekCardAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
        // Every item is cast to ServerGeekCardBean, so the list must hold only that type.
        return createCardView(position, convertView, (ServerGeekCardBean) item, inflater);
    }

    public void setListener(GeekCardListener listener) {
        this.listener = listener;
    }

    public interface GeekCardListener {

        void onCardClick(ServerGeekCardBean bean);

        void onCardLongClick(ServerGeekCardBean bean);
    }

    public View createCardView(int position, View view, final ServerGeekCardBean bean,
                               LayoutInflater inflater) {
        GeekCardHolder cHolder;
        // A new view is inflated and given a holder only when there is none to recycle; otherwise
        // the holder is taken from the tag, and both cases rebind.
        if (view == null) {
            view = inflater.inflate(R.layout.item_geek_card, null);
            cHolder = new GeekCardHolder(view);
            view.setTag(cHolder);
        } else {
            cHolder = (GeekCardHolder) view.getTag();
        }

        cHolder.bind(bean);

        // Listeners are set on every call so a recycled view reports the bean it now shows, not
        // the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(bean);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when a listener handled the long press, so without one the
                // event falls through to default handling.
                boolean consume = false;
                if (listener != null) {
                    listener.onCardLongClick(bean);
                    consume = true;
                }
                return consume;
            }
        });

        return view;
    }

}
