package app.views;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * A mechanism for undo and redo operations for text boxes.
 * 
 * Quick and dirty. Caution should be used when using with a TextView
 * (no selection or removal of character tags).
 *
 */
public class UndoRedoWatcher {
  private EditWatcher watcher;
  private TextView textView;
  private boolean ignoreChanges = false;
  private EditHistory history;
  
  /**
   * Create an undo/redo watcher for a text view to capture changes
   * @param tv the text view to watch. The system assumes that the
   * view is fully initialized and built with text prior to the addition
   * of this watcher.
   */
  public UndoRedoWatcher(TextView tv) {
    this.textView = tv;
    // History starts empty, so text present before construction cannot be undone.
    this.history = new EditHistory();
    this.watcher = new EditWatcher();
    this.textView.addTextChangedListener(this.watcher);
  }
  
  public void clearHistory() {
    this.history.reset();
  }
  
  public boolean canRedo() {
    // index counts the applied edits; entries at or past index can be redone.
    return (this.history.getIndex() < this.history.getEdits().size());
  }
  
  public boolean canUndo() {
    return (this.history.getIndex() > 0);
  }
  
  public void redo() {
    Edit edit = this.history.nextEdit();
    if (edit == null) {
      return;
    }
    Editable e = textView.getEditableText();
    int pos = edit.getPosition();
    // The text currently holds the old text at pos, so that span is replaced with the new text.
    int len = (edit.getOldText() == null ? 0 : edit.getOldText().length()) + pos;
    // Stops the replay from being recorded as a new edit. The flag must be cleared right after.
    ignoreChanges = true;
    e.replace(pos, len, edit.getNewText());
    ignoreChanges = false;
    // Every underline span in the whole text is stripped, not only those in the replaced range.
    UnderlineSpan[] spans = e.getSpans(0, e.length(), UnderlineSpan.class);
    for (UnderlineSpan span : spans) {
      e.removeSpan(span);
    }
    // The cursor lands just after the restored text.
    Selection.setSelection(e, (edit.getNewText() == null ? 
        pos : pos + edit.getNewText().length()));
  }
  
  public void undo() {
    Edit edit = this.history.previousEdit();
    if (edit == null) {
      return;
    }
    Editable e = textView.getEditableText();
    int pos = edit.getPosition();
    // The text currently holds the new text at pos, so that span is swapped back to the old text.
    int len = (edit.getNewText() == null ? 0 : edit.getNewText().length()) + pos;
    ignoreChanges = true;
    e.replace(pos, len, edit.getOldText());
    ignoreChanges = false;
    UnderlineSpan[] spans = e.getSpans(0, e.length(), UnderlineSpan.class);
    for (UnderlineSpan span : spans) {
      e.removeSpan(span);
    }
    Selection.setSelection(e, (edit.getOldText() == null ?
        pos : pos + edit.getOldText().length()));
  }
  
  /**
   * An edit event, cataloging the change location and the replaced and new characters
   *
   */
  private final class Edit {
    private final CharSequence oldText;
    private final CharSequence newText;
    private final int position;
    
    public Edit(int position, CharSequence old, CharSequence txt) {
      this.position = position;
      this.oldText = old;
      this.newText = txt;
    }
    
    public CharSequence getNewText() {
      return this.newText;
    }
    
    public CharSequence getOldText() {
      return this.oldText;
    }

    public int getPosition() {
      return position;
    }

  }

  /**
   * A watcher that records the changes made to the text view
   */
  private final class EditWatcher implements TextWatcher {
    private CharSequence beforeText;
    private CharSequence afterText;
    
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
      if (ignoreChanges) {
        return;
      }
      // Keeps the characters about to be replaced; onTextChanged pairs them with their
      // replacement.
      this.beforeText = s.subSequence(start, start + count);    
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (ignoreChanges) {
        return;
      }
      this.afterText = s.subSequence(start, start + count);
      // Each change callback becomes one edit, so typing records one entry per change event.
      history.addEdit(new Edit(start, this.beforeText, this.afterText));
    }

  }
  
  /**
   * A list of edits listed in the order in which they occurred. Supports moving forwards
   * and backwards through the list.
   *
   */
  private final class EditHistory {
    private final LinkedList<Edit> edits;
    private int index;
    /**
     * -1 means unlimited. Nothing here assigns it, so trimming never runs.
     */
    private int maxSize = -1;
    
    public EditHistory() {
      this.edits = new LinkedList<>();
      this.index = 0;
    }
    
    public void addEdit(Edit e) {
      // A new edit after undos discards the redo tail.
      while (edits.size() > this.index) {
        edits.removeLast();
      }
      this.edits.add(e);
      this.index++;
      if (this.maxSize >= 0) {
        this.trimToMax();
      }
    }

    public LinkedList<Edit> getEdits() {
      return edits;
    }

    public int getIndex() {
      return index;
    }
    
    public void reset() {
      this.index = 0;
      this.edits.clear();
    }
    
    /**
     * Move to the next edit in the list
     * @return the edit, or null if there is none
     */
    public Edit nextEdit() {
      if (this.index >= this.edits.size()) {
        return null;
      }
      Edit e = this.edits.get(this.index);
      this.index++;
      return e;
    }
    
    /**
     * Move to the previous edit in the list
     * @return the edit, or null if there is none
     */
    public Edit previousEdit() {
      if (this.index == 0) {
        return null;
      }
      this.index--;
      return this.edits.get(this.index);
    }
    
    private void trimToMax() {
      // Drops the oldest edits and shifts index so it still points just past the last applied
      // edit.
      while (this.edits.size() > this.maxSize) {
        this.edits.removeFirst();
        this.index--;
      }
      if (this.index < 0) {
        this.index = 0;
      }
    }
  }
}
