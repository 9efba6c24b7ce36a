/*
 * Shows FAQ questions grouped by section, one tab per section, starting on the tab whose index
 * came in as "position". The list adapter starts empty. getFAQList fetches the sections, adds the
 * tabs and selects the starting one, and each tab selection refills the adapter with that
 * section's FAQs. Tapping a question adds FAQFragment with its id, question and answer on top of
 * the back stack.
 */
package com.brivino;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivino.model.Faq;
import com.brivino.model.FaqListResult;
import com.brivino.model.FaqSectionWithFaqList;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FAQTabsFragment extends Fragment {

    private TabLayout tabLayout;
    private ListView questions;
    private List<FaqSectionWithFaqList> faqSections;
    /**
     * Index of the tab to open on; it is 0 unless the arguments carry "position".
     */
    private int selectedPosition = 0;
    public FAQTabsFragment() {
        super(R.layout.faq_tab);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tabLayout);
        questions = view.findViewById(R.id.questions);
        List<Faq> questionsList = new ArrayList<>();
        QuestionsAdapter questionsAdapter = new QuestionsAdapter(getContext(), R.id.questions, questionsList);
        questions.setAdapter(questionsAdapter);
        Bundle bundle = getArguments();
        if(bundle!=null){
            selectedPosition = bundle.getInt("position", 0);
            questions.setSelection(selectedPosition);
        }
        questions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The tapped row is looked up in the currently selected tab's section, which
                // matches what onTabSelected loaded into the adapter.
                Faq faq = faqSections.get(tabLayout.getSelectedTabPosition()).getFaqs().get(i);
                bundle.putString("id", faq.getFaqId());
                bundle.putString("question", faq.getQuestion());
                bundle.putString("answer", faq.getAnswer());
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(true)
                        .addToBackStack(null)
                        .add(R.id.fragment_container_view, FAQFragment.class, bundle)
                        .commit();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing before addAll replaces the list contents instead of appending to the
                // previous section's questions.
                questionsAdapter.clear();
                questionsAdapter.addAll(faqSections.get(tab.getPosition()).getFaqs());
                questionsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        getFAQList();
    }


    private void getFAQList() {
        APIWrapper.getFAQList((ResultCallback.ResultWrapper result) -> {
            List<FaqSectionWithFaqList> faqSectionsWithFaqLists = ((FaqListResult) result.getResult()).getFaqSectionList();
            // faqSections is assigned before any tab is added, because adding and selecting tabs
            // fires onTabSelected, which reads it.
            faqSections = ((FaqListResult) result.getResult()).getFaqSectionList();
            for(FaqSectionWithFaqList faqSectionWithFaqList : faqSectionsWithFaqLists){
                tabLayout.addTab(tabLayout.newTab().setText(faqSectionWithFaqList.getSection().getTitle()));
            }
            // Selecting the starting tab loads its questions through onTabSelected, and
            // setScrollPosition moves the tab strip and its indicator to that tab.
            tabLayout.getTabAt(selectedPosition).select();
            tabLayout.setScrollPosition(selectedPosition,0f,true);
        });
    }
}
