/*
 * Turns a dynamic bar row into a padded MTextView wrapped in a BarItemView. Its bind sets the text
 * and remembers the item, and a tap routes the remembered item's url through SchemeRouter. Items
 * with no key make no view, so the row is left out.
 */
package com.mitera.bradelia.module.main.bar;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.module.main.entity.BarItem;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.MTextView;

/** Shows each row as its title and subtitle; a tap follows the row's link. */
public class DefaultBarItemFactory implements BarItemFactory {

    @Override
    public BarItemView<BarItem> create(BarItem item, ViewGroup parent) {
        // A null item or an empty key returns null, which the factory contract treats as "leave
        // the row out".
        if (item == null || TextUtils.isEmpty(item.getKey())) return null;
        final MTextView view = new MTextView(parent.getContext());
        // 16 dp of padding in pixels, taken from the parent's display density.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        BarItemView<BarItem> itemView = new BarItemView<BarItem>() {
            private BarItem bound;

            @Override
            public View getView() {
                return view;
            }

            @Override
            public void bind(BarItem barItem) {
                bound = barItem;
                // Title and subtitle are joined by four spaces: title "Wallet" with subTitle "2
                // new" shows "Wallet    2 new". An empty subtitle shows the title alone.
                view.setText(TextUtils.isEmpty(barItem.subTitle) ? barItem.title : barItem.title + "    " + barItem.subTitle);
            }

            {
                // The listener is set once, in the wrapper's instance initializer, and reads bound
                // when tapped, so a later bind changes the tap's target without a new listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bound != null && !TextUtils.isEmpty(bound.url)) {
                            // A tap does nothing until a bound item has a non-empty url.
                            new SchemeRouter(v.getContext(), bound.url).dispatch();
                        }
                    }
                });
            }
        };
        // The first item is bound before returning, so the view already shows its text when the
        // caller adds it.
        itemView.bind(item);
        return itemView;
    }
}
