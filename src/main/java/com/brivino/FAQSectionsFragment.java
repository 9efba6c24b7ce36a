/*
 * Lists the FAQ section titles fetched with APIWrapper.getFAQList in a ListView. Tapping a row
 * adds FAQTabsFragment on top, passing the row index as "position" so that screen opens on that
 * section's tab. The transaction goes on the back stack, so Back returns here.
 */
package com.brivino;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivino.model.FaqListResult;
import com.brivino.model.FaqSectionWithFaqList;

import java.util.ArrayList;
import java.util.List;

public class FAQSectionsFragment extends Fragment {
    private ListView sectionsListView;
    private List<FaqSectionWithFaqList> sectionsList;

    public FAQSectionsFragment() {
        super(R.layout.sections);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        sectionsListView = view.findViewById(R.id.listview);
        getFAQList();
        sectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // FAQTabsFragment uses this index to choose which of its section tabs to select
                // first.
                bundle.putInt("position", i);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(true)
                        .addToBackStack(null)
                        .add(R.id.fragment_container_view, FAQTabsFragment.class, bundle)
                        .commit();
            }
        });
    }

    private void getFAQList(){
        APIWrapper.getFAQList(result -> {
            List<String> titles = new ArrayList<>();
            // The result is cast to FaqListResult, and the titles keep the order of the returned
            // section list, so row i shows section i.
            List<FaqSectionWithFaqList> faqSectionsWithFaqLists = ((FaqListResult) result.getResult()).getFaqSectionList();
            for(FaqSectionWithFaqList faqSectionWithFaqList : faqSectionsWithFaqLists){
                titles.add(faqSectionWithFaqList.getSection().getTitle());
            }
            sectionsList = faqSectionsWithFaqLists;
            // Each row is inflated from the R.layout.section item layout.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.section, titles);
            sectionsListView.setAdapter(adapter);
        });
    }
}
