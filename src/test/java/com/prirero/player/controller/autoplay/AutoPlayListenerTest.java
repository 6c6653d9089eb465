/*
 * Lays out a RecyclerView of three 100 px rows in a 300 px area so that every row is visible, with
 * a test Holder that logs each start and stop with its adapter position. Tests flip the holders'
 * playable flags and run the autoplay listener again, then compare the shared call log. The first
 * test traces the playing item moving from row 1 to row 2 and then to none, which releases the
 * main controller. The second sets picture-in-picture on the main controller and expects the
 * listener to make no call.
 */
package com.prirero.player.controller.autoplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.player.controller.PrireRoPlayerController;
import com.prirero.player.controller.PrireRoPlayerControllerRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoPlayListenerTest {

    /**
     * Starts stopped; tests set playable directly to steer the listener.
     */
    static class Holder extends RecyclerView.ViewHolder implements AutoPlayableViewHolder {
        boolean playable;
        boolean stopped = true;
        final List<String> calls;

        Holder(View view, List<String> calls) {
            super(view);
            this.calls = calls;
        }

        @Override
        public boolean isPlayable() {
            return playable;
        }

        @Override
        public boolean isStopped() {
            return stopped;
        }

        @Override
        public void start() {
            stopped = false;
            // The position in the entry shows which row was started.
            calls.add("start " + getAdapterPosition());
        }

        @Override
        public void stop() {
            stopped = true;
            calls.add("stop " + getAdapterPosition());
        }
    }

    /**
     * One log for all holders, so it records the order of calls across rows.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Holders are created in row order during layout, so index 0 to 2 matches adapter positions 0
     * to 2.
     */
    private final List<Holder> holders = new ArrayList<>();

    private RecyclerView threeRows() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                Holder holder = new Holder(row, calls);
                holders.add(holder);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Three rows of 100 px fill the 300 px height exactly, so all are visible.
                return 3;
            }
        });
        // The view is not attached to a window, so it is measured and laid out by hand; without
        // this no rows and no holders exist.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 100, 300);
        return recyclerView;
    }

    @Test
    public void theFirstPlayableVisibleItemPlaysAndNoneReleasesTheController() {
        RecyclerView recyclerView = threeRows();
        // Row 0 is not playable, so the first playable visible row is 1.
        holders.get(1).playable = true;
        holders.get(2).playable = true;
        PrireRoPlayerControllerAutoPlayListener listener = new PrireRoPlayerControllerAutoPlayListener();

        listener.setupWith(recyclerView);
        holders.get(1).playable = false;
        // Row 1 stops being playable, so row 1 is stopped and row 2, now the first playable row,
        // starts.
        listener.bindOrCleanViewHolder(recyclerView);
        holders.get(2).playable = false;
        // No row is playable now, so row 2 stops, nothing starts, and the main controller is
        // released.
        listener.bindOrCleanViewHolder(recyclerView);

        assertEquals(List.of("start 1", "stop 1", "start 2", "stop 2"), calls);
        PrireRoPlayerController controller = PrireRoPlayerControllerRepository.mainController();
        assertTrue(controller.getReleased());
        assertNull(controller.getUri());
    }

    @Test
    public void nothingChangesWhileThePlayerIsInPictureInPicture() {
        RecyclerView recyclerView = threeRows();
        holders.get(0).playable = true;
        PrireRoPlayerControllerRepository.mainController().setPipMode(true);
        try {
            new PrireRoPlayerControllerAutoPlayListener().setupWith(recyclerView);
        } finally {
            // Picture-in-picture is set on the shared main controller, so it is reset even if
            // setup throws.
            PrireRoPlayerControllerRepository.mainController().setPipMode(false);
        }
        // Row 0 is playable, yet the listener made no call while in picture-in-picture.
        assertEquals(List.of(), calls);
    }
}
