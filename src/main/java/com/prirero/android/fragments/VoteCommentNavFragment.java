/*
 * Loads the nav document's data source by its data source and id, converts the first row into an
 * InteractiveSession with the shared ObjectMapper, and places a CommentFragment for it in the
 * comment container. The child is created only when the container is empty, so after recreation
 * onCreateView loads nothing, while a reload always loads and replaces the child.
 */
package com.prirero.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirero.android.R;
import com.prirero.android.models.InteractiveSession;
import com.prirero.android.models.ds.SourceLoader;
import com.prirero.android.models.navdoc.VoteCommentNavDoc;
import com.prirero.android.ui.views.NavFragmentView;
import com.prirero.android.utils.ObjectMapperFactory;

import java.util.List;
import java.util.Map;

/**
 * The comment screen of an interactive session (navtype votecomment_nav): the session is the first
 * row of the nav document's data source, and CommentFragment posts its comments in R.id.comment.
 */
public class VoteCommentNavFragment extends NavFragment<VoteCommentNavDoc, NavFragmentView> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateFragmentView(inflater, container, R.layout.fragment_votecomment_nav);
        // After recreation the fragment manager restores the child by itself, so loading again
        // would only replace it.
        if (getChildFragmentManager().findFragmentById(R.id.comment) == null) {
            loadSession();
        }
        return rootView;
    }

    private void loadSession() {
        SourceLoader.forDataSource(getNavDoc().getDataSource(), getNavDoc().getId()).loadSource(this::showSession);
    }

    private void showSession(List<Map<String, Object>> rows) {
        // Rows can arrive after the fragment has left its activity; then, or when there are no
        // rows, nothing changes and any earlier comment fragment stays.
        if (rows.isEmpty() || getActivity() == null || !isAdded()) {
            return;
        }
        CommentFragment comment = new CommentFragment();
        comment.setInteractiveSession(ObjectMapperFactory.getObjectMapper().convertValue(rows.get(0), InteractiveSession.class));
        comment.setParentNavDoc(getNavDoc());
        // commitAllowingStateLoss lets the swap go through even when the rows arrive after the
        // state was saved, in which case the change may be missing after a restore.
        getChildFragmentManager().beginTransaction().replace(R.id.comment, comment).commitAllowingStateLoss();
    }

    @Override
    protected void onReloadTriggered() {
        loadSession();
    }
}
