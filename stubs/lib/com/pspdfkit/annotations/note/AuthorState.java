// Stand-in for the PDF SDK's review state of a reply (com.pspdfkit.annotations.note.AuthorState).
package com.pspdfkit.annotations.note;

public enum AuthorState { NONE, ACCEPTED, REJECTED, CANCELLED, COMPLETED }
