// Stand-in for the PDF SDK's annotation store of a document (com.pspdfkit.annotations.AnnotationProvider):
// without a PDF engine it holds, per page, only the annotations added to it.
package com.pspdfkit.annotations;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Holds per page only the annotations added to it. Each annotation keeps object number
 * Integer.MIN_VALUE, so getAnnotationAsync can match only that number, whereas the SDK gives every
 * attached annotation its document object number.
 */
public class AnnotationProvider {
    public interface OnAnnotationUpdatedListener {
        void onAnnotationCreated(Annotation annotation);

        void onAnnotationUpdated(Annotation annotation);

        void onAnnotationRemoved(Annotation annotation);

        void onAnnotationZOrderChanged(int pageIndex, List<Annotation> oldOrder, List<Annotation> newOrder);
    }

    private final SparseArray<List<Annotation>> pages = new SparseArray<>();
    private final List<OnAnnotationUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    private synchronized List<Annotation> page(int pageIndex) {
        List<Annotation> list = pages.get(pageIndex);
        if (list == null) pages.put(pageIndex, list = new ArrayList<>());
        return list;
    }

    protected List<OnAnnotationUpdatedListener> getListeners() { return listeners; }

    public void addOnAnnotationUpdatedListener(OnAnnotationUpdatedListener l) { listeners.add(l); }
    public void removeOnAnnotationUpdatedListener(OnAnnotationUpdatedListener l) { listeners.remove(l); }

    public synchronized List<Annotation> getAnnotations(int pageIndex) { return new ArrayList<>(page(pageIndex)); }

    public Observable<List<Annotation>> getAnnotationsAsync(int pageIndex) {
        return Observable.fromCallable(() -> getAnnotations(pageIndex));
    }

    public Maybe<Annotation> getAnnotationAsync(int pageIndex, int objectNumber) {
        return Maybe.defer(() -> {
            for (Annotation a : getAnnotations(pageIndex)) {
                if (a.getObjectNumber() == objectNumber) return Maybe.just(a);
            }
            return Maybe.empty();
        });
    }

    public Observable<Annotation> getAllAnnotationsOfTypeAsync(EnumSet<AnnotationType> types, int pageIndex, int pageCount) {
        return Observable.range(pageIndex, pageCount)
                .concatMapIterable(this::getAnnotations)
                .filter(a -> types.contains(a.getType()));
    }

    public Completable addAnnotationToPageAsync(Annotation annotation) {
        return Completable.fromAction(() -> {
            page(annotation.getPageIndex()).add(annotation);
            for (OnAnnotationUpdatedListener l : listeners) l.onAnnotationCreated(annotation);
        });
    }

    public Completable removeAnnotationFromPageAsync(Annotation annotation) {
        return Completable.fromAction(() -> {
            if (page(annotation.getPageIndex()).remove(annotation)) {
                for (OnAnnotationUpdatedListener l : listeners) l.onAnnotationRemoved(annotation);
            }
        });
    }

    public Single<Integer> getZIndexAsync(Annotation annotation) {
        return Single.fromCallable(() -> getAnnotations(annotation.getPageIndex()).indexOf(annotation));
    }

    public Completable setZIndexAsync(Annotation annotation, int zIndex) {
        return Completable.fromAction(() -> moveAnnotation(annotation.getPageIndex(), getAnnotations(annotation.getPageIndex()).indexOf(annotation), zIndex));
    }

    public synchronized void moveAnnotation(int pageIndex, int from, int to) {
        List<Annotation> list = page(pageIndex);
        if (from < 0 || from >= list.size()) return;
        List<Annotation> old = new ArrayList<>(list);
        list.add(Math.max(0, Math.min(to, list.size() - 1)), list.remove(from));
        for (OnAnnotationUpdatedListener l : listeners) l.onAnnotationZOrderChanged(pageIndex, old, new ArrayList<>(list));
    }
}
