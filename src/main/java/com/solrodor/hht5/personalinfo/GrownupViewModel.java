/*
 * Builds image views for the growth screen from a Grownup. The rank is broken down greedily into
 * images worth 16, 4 and 1. Each medal id is paired with each of its values and looked up in a
 * fixed table of drawables, and pairs missing from the table produce no view. Both public methods
 * inflate a new view per image, so each call returns fresh views for the caller to add to its
 * layouts.
 */
package com.solrodor.hht5.personalinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Grownup;
import com.solrodor.hht5.domain.Medal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrownupViewModel {
    /**
     * Rank units represented by a single image each in getMedalViewFromRank.
     */
    private static final int RANK_OF_WOODY_BOX = 4;
    private static final int RANK_OF_SAFE_BOX = 16;
    private Context context;
    private Grownup grownup;
    /**
     * Maps "id-value" keys to drawables: ids 1 and 5 have only value 1, id 2 has values 1 to 12,
     * id 3 has 1 to 4, and id 4 has 1 to 15.
     */
    private Map<String, Integer> resourceMap = new HashMap<String, Integer>() {{
        put(createKey(1, 1), R.drawable.medal_huoyanjingjing);

        put(createKey(2, 1), R.drawable.medal_yewuzhixing_1);
        put(createKey(2, 2), R.drawable.medal_yewuzhixing_2);
        put(createKey(2, 3), R.drawable.medal_yewuzhixing_3);
        put(createKey(2, 4), R.drawable.medal_yewuzhixing_4);
        put(createKey(2, 5), R.drawable.medal_yewuzhixing_5);
        put(createKey(2, 6), R.drawable.medal_yewuzhixing_6);
        put(createKey(2, 7), R.drawable.medal_yewuzhixing_7);
        put(createKey(2, 8), R.drawable.medal_yewuzhixing_8);
        put(createKey(2, 9), R.drawable.medal_yewuzhixing_9);
        put(createKey(2, 10), R.drawable.medal_yewuzhixing_10);
        put(createKey(2, 11), R.drawable.medal_yewuzhixing_11);
        put(createKey(2, 12), R.drawable.medal_yewuzhixing_12);

        put(createKey(3, 1), R.drawable.medal_shunengshengqiao_1);
        put(createKey(3, 2), R.drawable.medal_shunengshengqiao_2);
        put(createKey(3, 3), R.drawable.medal_shunengshengqiao_3);
        put(createKey(3, 4), R.drawable.medal_shunengshengqiao_4);

        put(createKey(4, 1), R.drawable.medal_yilushunfeng_1);
        put(createKey(4, 2), R.drawable.medal_yilushunfeng_2);
        put(createKey(4, 3), R.drawable.medal_yilushunfeng_3);
        put(createKey(4, 4), R.drawable.medal_yilushunfeng_4);
        put(createKey(4, 5), R.drawable.medal_yilushunfeng_5);
        put(createKey(4, 6), R.drawable.medal_yilushunfeng_6);
        put(createKey(4, 7), R.drawable.medal_yilushunfeng_7);
        put(createKey(4, 8), R.drawable.medal_yilushunfeng_8);
        put(createKey(4, 9), R.drawable.medal_yilushunfeng_9);
        put(createKey(4, 10), R.drawable.medal_yilushunfeng_10);
        put(createKey(4, 11), R.drawable.medal_yilushunfeng_11);
        put(createKey(4, 12), R.drawable.medal_yilushunfeng_12);
        put(createKey(4, 13), R.drawable.medal_yilushunfeng_13);
        put(createKey(4, 14), R.drawable.medal_yilushunfeng_14);
        put(createKey(4, 15), R.drawable.medal_yilushunfeng_15);

        put(createKey(5, 1), R.drawable.medal_chaoren);
    }};
    public GrownupViewModel(Context context, Grownup grownup) {
        this.context = context;
        this.grownup = grownup;
    }
    public List<View> getMedalViewFromRank() {
        List<View> medals = new ArrayList<View>();
        int rank = grownup.rank;
        // Greedy breakdown, e.g. rank 22 gives one rank_medal_safe_box image (6 left), one
        // rank_medal_woody_box (2 left) and two rank_medal_paper_box images; rank 0 or below gives
        // an empty list.
        while(rank >= RANK_OF_SAFE_BOX) {
            medals.add(getMedalView(R.drawable.rank_medal_safe_box));
            rank -= RANK_OF_SAFE_BOX ;
        }
        while(rank >= RANK_OF_WOODY_BOX) {
            medals.add(getMedalView(R.drawable.rank_medal_woody_box));
            rank -= RANK_OF_WOODY_BOX;
        }
        while(rank > 0) {
            medals.add(getMedalView(R.drawable.rank_medal_paper_box));
            rank -= 1;
        }
        return medals;
    }
    public List<View> matchView() {
        List<View> views = new ArrayList<View>();
        // A null medal list yields no views; otherwise the order follows the medals and then their
        // values.
        if(grownup.medals != null) {
            for(Medal medal : grownup.medals) {
                views.addAll(getViewsByMedal(medal));
            }
        }
        return views;
    }
    private View getMedalView(Integer resId) {
        // Inflated without a parent, so the container it is later added to supplies its layout
        // params; the inflated root is returned, not the ImageView.
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.medal_image, null);
        ImageView view = (ImageView)inflate.findViewById(R.id.medal_image_view);
        view.setBackgroundResource(resId);
        return inflate;
    }
    private List<View> getViewsByMedal(Medal medal) {
        List<View> views = new ArrayList<View>();
        // Each value of a medal is looked up separately, so one medal can produce several images
        // or none.
        for (Integer value : medal.value) {
            String key = createKey(medal.id, value);
            if(resourceMap.containsKey(key)) {
                View view = getMedalView(resourceMap.get(key));
                views.add(view);
            }
        }
        return views;
    }

    private String createKey(int id, int value) {
        // For example, id 2 and value 3 give "2-3", the same format used for every table key.
        return String.format("%d-%d", id, value);
    }
}
