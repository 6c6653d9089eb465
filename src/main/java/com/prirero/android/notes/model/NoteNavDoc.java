/*
 * Holds a note's navigation document as read from JSON by Jackson, adding note fields to those
 * inherited from HttpNavDoc. The nested NoteActions groups the script info for the delete,
 * get-parent and save actions.
 */
package com.prirero.android.notes.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.navdoc.HttpNavDoc;

import java.io.Serializable;

public class NoteNavDoc extends HttpNavDoc {
	private static final long serialVersionUID = -2067906514390591306L;

	@JsonProperty("actions")
	private NoteActions actions;

    @JsonProperty("doc_id")
    private String docId;

	/**
	 * Boxed Integer, so a missing key stays null rather than becoming 0.
	 */
	@JsonProperty("autosave_interval")
	private Integer autosaveInterval;

	@JsonProperty("parent_doc_id")
	private String parentDocId;

	/**
	 * A primitive, so it reads false when the key is absent.
	 */
	@JsonProperty("hide_session_link")
	private boolean hideSessionLink;

    public static class NoteActions implements Serializable {

		private static final long serialVersionUID = -8001139432640235696L;

		@JsonProperty("delete_button")
		AppScriptInfo deleteButton;
		@JsonProperty("get_parent")
		AppScriptInfo getParent;
        @JsonProperty("save")
        AppScriptInfo save;

		public AppScriptInfo getDeleteButton() {
			return deleteButton;
		}
		public AppScriptInfo getParent() {
			return getParent;
		}

        public AppScriptInfo getSave() {
            return save;
        }
	}

    public static class Features {
        public static final String ALLOW_RICH_MEDIA = "allow_rich_media_text";
        public static final String LOAD_FROM_DS = "get_from_ds";
    }

	public NoteActions getActions() {
		// A null actions field gives a new empty NoteActions on each call, whose getters return
		// null; it is never stored back.
		return actions != null ? actions : new NoteActions();
	}

	public Integer getAutosaveInterval() {
		return autosaveInterval;
	}

    public String getDocId() {
        return docId;
    }

	public String getParentDocId() {
		return parentDocId;
	}

	public boolean hideSessionLink() {
		return hideSessionLink;
	}

    /**
     * docId is the only field declared here that has a setter.
     */
    public void setDocId(String docId) {
        this.docId = docId;
    }
}
