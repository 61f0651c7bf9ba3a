/*
 * Signs in as the seeded volunteer, opens the blog list by tapping the home heading, and checks
 * the list, a blog's details and adding a blog. The list and the details fill only after the stub
 * server answers, so each check waits for rows or for the progress dialog to close before it reads
 * any text.
 */
package com.talberio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import fragment.FragmentAddBlog;
import fragment.FragmentBlogDetails;
import fragment.FragmentMyBlogArticles;

/** Blogs, blog details, add blog. */
public class BlogTest extends AppTestBase {

    /**
     * Waits for at least one row because the adapter is filled after the request returns; reading
     * the column earlier would give an empty list. column reads only the rows laid out as children
     * of the RecyclerView.
     */
    static List<String> headings(MainActivity main) throws Exception {
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.blogRecycler)).getChildCount() > 0);
        return column(main, R.id.blogRecycler, R.id.txtBlogHead);
    }

    static MainActivity openBlogs() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        // The heading is the way into the blog list; idle runs the fragment transaction and waits
        // out the list request.
        main.findViewById(R.id.txtHeading).performClick();
        idle();
        assertTrue(current(main) instanceof FragmentMyBlogArticles);
        return main;
    }

    @Test
    public void headingOpensTheBlogListAndATapOpensThatBlog() throws Exception {
        MainActivity main = openBlogs();
        assertEquals(Arrays.asList("What a beach clean-up teaches", "My first day as a volunteer"), headings(main));
        // Row 1 is the second heading above, so the details screen must show that blog; it reuses
        // the txtBlogHead id for its title.
        row(main, R.id.blogRecycler, 1).performClick();
        idle();
        assertTrue(current(main) instanceof FragmentBlogDetails);
        assertEquals("My first day as a volunteer", ((TextView) main.findViewById(R.id.txtBlogHead)).getText().toString());
        assertEquals("I was nervous at first, but the team made everyone feel welcome.",
                ((TextView) main.findViewById(R.id.txtBlog)).getText().toString());
        back(main);
        assertTrue(current(main) instanceof FragmentMyBlogArticles);
    }

    @Test
    public void addedBlogIsInTheListAndAnEmptyHeadingIsRefused() throws Exception {
        MainActivity main = openBlogs();
        // Waits for the first load so the list is known to hold the two seeded blogs before one is
        // added.
        headings(main);
        main.findViewById(R.id.btnAddBlog).performClick();
        idle();
        assertTrue(current(main) instanceof FragmentAddBlog);
        type(main, R.id.edContent, "We planted forty trees.");
        main.findViewById(R.id.btnSubmit).performClick();
        // No idle is needed: the empty heading is caught on the click itself, and the add screen
        // stays.
        assertEquals("please enter heading", ((EditText) main.findViewById(R.id.edHeading)).getError().toString());
        assertTrue(current(main) instanceof FragmentAddBlog);

        type(main, R.id.edHeading, "Planting day");
        main.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Blog added successfully");
        assertTrue(current(main) instanceof FragmentMyBlogArticles);
        // Two seeded blogs plus the new one; the new blog then heads the list.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.blogRecycler)).getChildCount() == 3);
        assertEquals("Planting day", headings(main).get(0));
    }
}
