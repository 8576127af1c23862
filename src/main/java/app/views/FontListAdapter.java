package app.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.files.IconResources;
import app.media.ImageUtils;
import app.core.AppDefinition;
import text.font.FontFaceList;
import text.font.FontSpec;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List of fonts.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {

    /**
     * While this is null, clicks do nothing: the checkmark does not move and selectedIndex is not
     * updated.
     */
    private SelectionListener selectionListener;

    private final RecyclerView recyclerView;

    private final Context context;

    private List<String> fontNames;

    private final AppDefinition appDefinition;

    /**
     * Position of the checked row. selectFont falls back to 0 when the name is not found.
     */
    private int selectedIndex = 0;

    private int iconColor = Color.BLACK;
    private int labelColor = Color.BLACK;

    /**
     * Creates a new {@link FontListAdapter}.
     *
     * @param recyclerView RecyclerView to which this adapter will be bound
     * @param context      App context
     */
    public FontListAdapter(
        RecyclerView recyclerView, Context context, AppDefinition appDefinition,
        List<String> fontNames
    ) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.appDefinition = appDefinition;

        this.fontNames = fontNames;
        // A non-empty list is used as given, unsorted. Only null or empty input is replaced by the
        // settings' family names, sorted.
        if(fontNames == null || fontNames.isEmpty()) {
            sortFontNames();
        }
    }

    /**
     * Converts DP measurement to pixels.
     *
     * @param dp Value to convert, in dp units
     * @return Converted value, in pixels
     */
    private int dpToPx(int dp) {
        return ImageUtils.dpToPx(context, dp);
    }

    /**
     * Sets the font shown by a label.
     */
    private void setLabelFont(FontPreviewView label, String fontName) {
        label.setFontName(fontName);
    }

    /**
     * Returns font name at a specified list index.
     *
     * @param index Index
     * @return Font name
     */
    private String getFontNameAt(int index) { return fontNames.get(index); }

    /**
     * Returns color to apply to each tag label.
     *
     * @return Tag label color
     */
    private int getLabelColor() {
        return labelColor;
    }

    /**
     * Returns color to apply to each tag icon.
     *
     * @return Tag icon color
     */
    private int getIconColor() {
        return iconColor;
    }

    /** Returns vertical size of each font option row, in pixels. */
    private int getRowHeight() { return dpToPx(48); }

    /** Returns right padding of each row, in pixels. */
    private int getRightPadding() { return dpToPx(16); }

    /** Loads font family names and sorts them by display name. */
    private void sortFontNames() {
        // Collections.sort sorts this list in place, so getFamilyNames must return a modifiable
        // list.
        fontNames = appDefinition.getSettingsStore().getFonts().getFamilyNames();

        // Each comparison looks up both names. A name with no face sorts by its raw name, so
        // display names and raw names share one ordering.
        Collections.sort(fontNames, new Comparator<String>() {
            @Override
            public int compare(String font1, String font2) {
                FontFaceList fontList = appDefinition.getSettingsStore().getFonts();

                String displayName1, displayName2;

                FontSpec fontSpec = fontList.findFace(font1);
                if (fontSpec != null) {
                    displayName1 = fontSpec.getFontName();
                } else {
                    displayName1 = font1;
                }

                fontSpec = fontList.findFace(font2);
                if (fontSpec != null) {
                    displayName2 = fontSpec.getFontName();
                } else {
                    displayName2 = font2;
                }

                // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                return displayName1.compareTo(displayName2);
            }
        });
    }

    /**
     * Binds a checkmark icon to a TextView. The icon is set to visible or invisible.
     *
     * @param checkIcon    ImageView showing a checkmark icon next to a TextView
     * @param makeVisible  True if the icon is to be visible
     */
    private void bindIcon(ImageView checkIcon, boolean makeVisible) {
        if (makeVisible) {
            // The drawable is fetched and tinted on every bind, so it picks up the iconColor
            // current at that moment.
            Drawable checkDrawable = ResourcesCompat.getDrawable(context.getResources(), IconResources.CHECK, null);

            checkDrawable = ImageUtils.tintWrap(checkDrawable, getIconColor());

            checkIcon.setImageDrawable(checkDrawable);
        } else {
            // The drawable is cleared rather than the view hidden, so the 24dp slot keeps its
            // width and the labels stay aligned.
            checkIcon.setImageDrawable(null);
        }
    }


    @Override
    public int getItemCount() {
        // A null list passed to the constructor has been replaced by the sorted family names
        // before this is read.
        return fontNames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder viewHolder, int position) {
        // The font is applied to the label each time it is laid out.

        FontPreviewView textView = viewHolder.getLabel();

        // A recycled row drops the listener of its earlier place
        View.OnLayoutChangeListener bound = (View.OnLayoutChangeListener) textView.getTag();
        if (bound != null) {
            textView.removeOnLayoutChangeListener(bound);
        }
        bound = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom
            ) {
                FontPreviewView textView = (FontPreviewView) v;

                // Uses the position captured at this bind, so the list must not change order
                // without the rows being rebound.
                String displayName = fontNames.get(position);

                setLabelFont(textView, displayName);
            }
        };
        // The tag is reserved for this listener. Anything else stored there would fail the cast
        // when the row is rebound.
        textView.setTag(bound);
        textView.addOnLayoutChangeListener(bound);

        // Bind tag icon
        boolean isFontSelected = position == selectedIndex;

        // Every bind sets the icon explicitly, so a recycled row never keeps a checkmark from its
        // earlier position.
        ImageView checkIcon = viewHolder.getIcon();
        bindIcon(checkIcon, isFontSelected);
    }


    @Override
    @NonNull
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LinearLayout.LayoutParams layoutParams;

        // Create root LinearLayout that will hold contents of each row
        LinearLayout rootLayout = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getRowHeight()
        );
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setPadding( dpToPx(20), 0, getRightPadding(), 0);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Set specifications for icon imageView layout
        ImageView checkIcon = new ImageView(context);
        layoutParams = new LinearLayout.LayoutParams(dpToPx(24), ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Add icon to view
        checkIcon.setLayoutParams(layoutParams);
        rootLayout.addView(checkIcon);

        // Create view for font name
        FontPreviewView label = new FontPreviewView(context);
        label.setAppDefinition(appDefinition);
        // Width 0 with weight 1 lets the label take all the space left after the 24dp icon and the
        // padding.
        layoutParams = new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.MATCH_PARENT, 1f
        );
        label.setLayoutParams(layoutParams);
        label.setAdjustViewBounds(true);

        label.setTextColor(getLabelColor());

        rootLayout.addView(label);

        // Apply a resource that highlights view when it is clicked
        Resources.Theme theme = context.getTheme();
        TypedValue value = new TypedValue();
        // Resolving references makes resourceId name the drawable itself rather than another
        // attribute.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        rootLayout.setBackgroundResource( value.resourceId );

        return new FontViewHolder(rootLayout, checkIcon, label);
    }


    /**
     * Sets listener to receive clicked item events.
     *
     * @param selectionListener Listener to receive callback event
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Initially sets current view label color.
     *
     * @param labelColor Color to apply to each tag label
     */
    public void setLabelColor(int labelColor) {
        // Read only when rows are created, so rows that already exist keep their old label color.
        this.labelColor = labelColor;
    }

    /**
     * Initially sets with font currently selected and appropriately positions list position.
     *
     * @param fontName Name of currently selected font
     */
    public void selectFont(String fontName) {
        // A name that is not in the list selects the first row.
        selectedIndex = fontNames.indexOf(fontName);

        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        // Call this before rows are bound. No change is notified, so rows already shown keep their
        // current checkmarks.
        recyclerView.scrollToPosition(selectedIndex);
    }

    /**
     * Initially sets icon color.
     *
     * @param iconColor Color to apply to each tag icon
     */
    public void setIconColor(int iconColor) {
        // Read in bindIcon, so rows already bound keep their old tint until they are rebound.
        this.iconColor = iconColor;
    }


    public interface SelectionListener {

        /**
         * Called after a list item view is clicked.
         *
         * @param view     View that was clicked
         * @param fontName Name of clicked font
         */
        void onSelected(View view, String fontName);
    }


    /**
     * Holder object for RecyclerView containing font option
     */
    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Checkmark displayed when item is selected
        private final ImageView icon;
        private final FontPreviewView label;

        /**
         * Creates a new {@link FontViewHolder}.
         *
         * @param itemView Root view that encloses nested views
         * @param icon     Selected font icon, arranged to left of label
         * @param label    Font label
         */
        public FontViewHolder(View itemView, ImageView icon, FontPreviewView label) {
            super(itemView);
            this.icon = icon;
            this.label = label;

            // The whole row is the click target, not just the label.
            itemView.setOnClickListener(this);
        }

        /**
         * Returns Selected font icon.
         *
         * @return Checkmark icon
         */
        public ImageView getIcon() {
            return icon;
        }

        /**
         * Returns font label.
         *
         * @return Label in which current font name is displayed
         */
        public FontPreviewView getLabel() {
            return label;
        }

        /**
         * Invoked when view is clicked. Removes previously selected font icon, marks clicked as
         * newly selected.
         */
        @Override
        public void onClick(View v) {
            if ( selectionListener != null ) {
                // The previously checked row may be off screen and have no holder. It loses its
                // checkmark when next bound, because selectedIndex has moved by then.
                FontViewHolder previousViewHolder = (FontViewHolder)
                    recyclerView.findViewHolderForAdapterPosition(selectedIndex);

                if (previousViewHolder != null) {
                    bindIcon( previousViewHolder.getIcon(), false );
                }

                bindIcon( getIcon(), true );

                // Updated after the icons are swapped and before the name lookup, which reads this
                // index.
                selectedIndex = getBindingAdapterPosition();

                String fontName = getFontNameAt(selectedIndex);

                selectionListener.onSelected(v, fontName);
            }
        }
    }

}
