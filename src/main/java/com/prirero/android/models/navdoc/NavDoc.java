package com.prirero.android.models.navdoc;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.NavFragmentType;
import com.prirero.android.api.PrireRoDocument;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.DataSource;
import com.prirero.android.models.NavEvent;
import com.prirero.android.models.actions.NavigationBarAction;
import com.prirero.android.models.ds.SourceLoader;
import com.prirero.android.notes.model.NoteNavDoc;
import com.prirero.android.utils.ObjectMapperFactory;

import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A nav document: the description of one screen. Its "navtype" (such as "webview_nav") names the
 * kind of screen, and reading a document as NavDoc gives the subclass of that kind.
 */
public class NavDoc extends PrireRoDocument {
    private static final long serialVersionUID = 6304811370563941021L;

    /** The subclass of each navtype (compared without case and underscores); others are NavDoc. */
    private static final Map<String, Class<? extends NavDoc>> TYPES = new HashMap<>();

    static {
        TYPES.put("enumnav", EnumNavDoc.class);
        TYPES.put("spotmannav", EnumNavDoc.class);
        TYPES.put("listnav", DecoratedNavDoc.class);
        TYPES.put("searchnav", RenderableNavDoc.class);
        TYPES.put("conversationnav", MessageNavDoc.class);
        TYPES.put("chatnav", MessageNavDoc.class);
        TYPES.put("newmessagenav", MessageNavDoc.class);
        TYPES.put("blockslistnav", BlocksListNavDoc.class);
        TYPES.put("agendanav", AgendaNavDoc.class);
        TYPES.put("sessionsnav", SessionsNavDoc.class);
        TYPES.put("webviewnav", WebViewNavDoc.class);
        TYPES.put("documentnav", DocumentNavDoc.class);
        TYPES.put("cameranav", CameraNavDoc.class);
        TYPES.put("notenav", NoteNavDoc.class);
        TYPES.put("votecommentnav", VoteCommentNavDoc.class);
        TYPES.put("bottomnav", BottomNavDoc.class);
    }

    @JsonProperty("navtype")
    protected String navType;

    @JsonProperty("title")
    protected String title;

    @JsonProperty("fullscreen")
    protected boolean fullscreen;

    @JsonProperty("hide_top_bar")
    protected boolean topBarHidden;

    /** The bottom bar tab the screen was opened from; -1 when none. */
    @JsonProperty("_parent_nav_id")
    protected int bottomNavIndex = -1;

    @JsonProperty("navigation_bar_actions")
    protected ArrayList<NavigationBarAction> navigationBarActions;

    @JsonProperty("appscripts")
    protected LifecycleAppScripts lifecycleAppScripts;

    @JsonProperty("ds")
    protected DataSource dataSource;

    @JsonProperty("on")
    protected ArrayList<NavEvent> navEventSpecs;

    @JsonProperty("mustache")
    protected HashMap<String, Object> mustacheTemplates;

    @JsonProperty("features")
    protected HashMap<String, Object> features;

    /**
     * Reads a nav document as the subclass its navtype names.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static NavDoc fromMap(Map<String, Object> document) {
        ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
        Class<? extends NavDoc> type = typeOf(document.get("navtype"));
        if (type != NavDoc.class) {
            return mapper.convertValue(document, type);
        }
        NavDoc navDoc = new NavDoc();
        try {
            return mapper.readerForUpdating(navDoc).readValue((JsonNode) mapper.valueToTree(document));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Class<? extends NavDoc> typeOf(Object navType) {
        if (navType == null) return NavDoc.class;
        String key = navType.toString().replace("_", "").toLowerCase(Locale.ROOT);
        Class<? extends NavDoc> type = TYPES.get(key);
        return type != null ? type : NavDoc.class;
    }

    /** The navtype as written in the document. */
    public String getNavTypeName() {
        return navType;
    }

    /** The kind of screen that shows this document. */
    public NavFragmentType getNavType() {
        return NavFragmentType.fromNavType(navType);
    }

    public String getTitle() {
        return title;
    }

    /** The name a screen goes by in breadcrumbs: its title, else its id. */
    public String getBreadcrumbName() {
        return title != null && !title.isEmpty() ? title : getId();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isTopBarHidden() {
        return topBarHidden;
    }

    public int getBottomNavIndex() {
        return bottomNavIndex;
    }

    @NonNull
    public ArrayList<NavigationBarAction> getNavigationBarActions() {
        if (navigationBarActions == null) navigationBarActions = new ArrayList<>();
        return navigationBarActions;
    }

    @NonNull
    public LifecycleAppScripts getLifecycleAppScripts() {
        if (lifecycleAppScripts == null) lifecycleAppScripts = new LifecycleAppScripts();
        return lifecycleAppScripts;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** Loads the rows of the document's data source ("ds"), keyed by the document's id. */
    public SourceLoader getSourceLoader() {
        return SourceLoader.forDataSource(getDataSource(), getId());
    }

    @NonNull
    public List<NavEvent> getNavEventSpecs() {
        if (navEventSpecs == null) navEventSpecs = new ArrayList<>();
        return navEventSpecs;
    }

    @NonNull
    public Map<String, Object> getMustacheTemplates() {
        if (mustacheTemplates == null) mustacheTemplates = new HashMap<>();
        return mustacheTemplates;
    }

    /** The template under a key; null when there is none or it is not a text. */
    public String getMustacheTemplate(String key) {
        Object template = getMustacheTemplates().get(key);
        return template instanceof String ? (String) template : null;
    }

    @NonNull
    public Map<String, Object> getFeatures() {
        if (features == null) features = new HashMap<>();
        return features;
    }

    /** The rows of the screen; a plain nav document has none. */
    public List<? extends RowNavDoc> getElements() {
        return Collections.emptyList();
    }

    /** Two nav documents are equal when they describe the same screen the same way. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NavDoc that = (NavDoc) o;
        return Objects.equals(getId(), that.getId())
                && Objects.equals(navType, that.navType)
                && Objects.equals(title, that.title)
                && fullscreen == that.fullscreen
                && bottomNavIndex == that.bottomNavIndex
                && Objects.equals(dataSource, that.dataSource)
                && Objects.equals(getFeatures(), that.getFeatures())
                && Objects.equals(getMustacheTemplates(), that.getMustacheTemplates());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), navType, title);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{_id=" + getId() + ", navtype=" + navType + "}";
    }

    /** The app scripts run when the screen loads, appears and disappears. */
    public static class LifecycleAppScripts implements Serializable {
        private static final long serialVersionUID = -4436503012339437705L;

        @JsonProperty("onload")
        protected AppScriptInfo onLoad;

        @JsonProperty("onappear")
        protected AppScriptInfo onAppear;

        @JsonProperty("ondisappear")
        protected AppScriptInfo onDisappear;

        public AppScriptInfo getOnLoad() {
            return onLoad;
        }

        public AppScriptInfo getOnAppear() {
            return onAppear;
        }

        public AppScriptInfo getOnDisappear() {
            return onDisappear;
        }
    }
}
