/*
 * Renders plans from the reader session into HTML page strings using the inherited builder: one
 * chooser page that lists every plan as a tappable link, and one details page for a single plan.
 * Both pages share the same head, with charset, viewport, title and inline styles. Plan text is
 * escaped before it is inserted.
 */
package plan;

import app.bible.ReaderSession;
import html.HtmlBuilder;

public class PlanPageWriter extends HtmlBuilder
{
    private final ReaderSession app;

    public PlanPageWriter(ReaderSession app)
    {
        this.app = app;
    }

    private ReaderSession getApp()
    {
        return app;
    }

    private void writeStyles()
    {
        appendLine(".plan-days-scroller { overflow-x: scroll; white-space: nowrap; }");
        appendLine(".plan-day-box { display: inline-block; width: 50px; height: 50px; border: 1px solid black; text-align: center; line-height: 50px; font-size: 20px; }");
    }

    private void writeHead()
    {
        openHead();
        writeCharset();
        writeViewport();
        appendLine("<title>Plans</title>");
        writeStyleBlock();
        closeHead();
        appendLine("");
    }

    /**
     * Replaces the five HTML-special characters with entities so plan text cannot break markup or
     * attribute quotes; for example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;. Null
     * passes through as null.
     */
    private static String escapeHtml(String text)
    {
        if(text == null)
        {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch(c)
            {
                case '&': builder.append("&amp;"); break;
                case '<': builder.append("&lt;"); break;
                case '>': builder.append("&gt;"); break;
                case '"': builder.append("&quot;"); break;
                case '\'': builder.append("&#39;"); break;
                default: builder.append(c);
            }
        }
        return builder.toString();
    }

    private void writePlanImage(Plan plan)
    {
        String imagePath = plan.getImage();
        appendLine(openDiv("plan-image"));
        appendLine("<img width=\"100%\" src=\"" + escapeHtml(imagePath) + "\"/>");
        appendLine(closeDiv());
    }

    private void writeStyleBlock()
    {
        appendLine("<style type=\"text/css\">");
        writeStyles();
        appendLine("</style>");
    }

    public String renderChooser()
    {
        writeDocumentStart();
        writeHead();
        openBodyWithClass("plan-chooser");

        // The color is read from the ContentsItemTouchColor setting, with the default passed as
        // the fallback. The onclick paints the tapped link's background with it.
        String defaultTouchColor = app.getSettings().getDefaultTouchColor();
        String touchColor = app.getSettings().getColorOr("ContentsItemTouchColor", defaultTouchColor);
        String onclick = "onclick=\"javascript:this.style.background='" + touchColor + "';\"";

        int count = 0;
        for(Plan plan: getApp().getPlans())
        {
            // Links are numbered by position in the plan list, so the third plan links to P-2.
            // Reordering the list changes which plan each link points to.
            String href = "P-" + count;

            appendLine("<a href=\"" + href + "\" class=\"plan-chooser-link\" " + onclick + ">");

            appendLine(openDiv("plan-chooser-plan"));

            // Image and title are each optional; a plan with neither still produces an empty,
            // clickable block.
            if(plan.hasImage())
            {
                appendLine("<img class=\"plan-image\" width=\"100%\" src=\"" + escapeHtml(plan.getImage()) + "\"/>");
            }

            if(plan.hasTitle())
            {
                appendLine("<div class=\"plan-title\">" + escapeHtml(plan.getTitle()) +"</div>");
            }

            appendLine(closeDiv());

            appendLine("</a>");

            count += 1;
        }

        closeBody();
        closeHtml();

        return getOutputText();
    }

    public String renderDetails(Plan plan)
    {
        writeDocumentStart();
        writeHead();
        openBodyWithClass("plan-details");

        // Only the parts a plan has are written, and the subtitle is never rendered on this page.
        if(plan.hasImage())
        {
            writePlanImage(plan);
        }

        if(plan.hasTitle())
        {
            appendLine("<div class=\"plan-title\">" + escapeHtml(plan.getTitle()) + "</div>");
        }

        if(plan.hasDescription())
        {
            appendLine("<div class=\"plan-description\">" + escapeHtml(plan.getDescription()) + "</div>");
        }

        closeBody();
        closeHtml();

        return getOutputText();
    }
}
