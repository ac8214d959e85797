/*
 * Part of the server stand-in (see StandInServer): the service's web pages that the app opens in its
 * web view (ApiUrls' web links, the settings' "about us", and the pages that this stand-in links to),
 * each a plain page with its title and a line of text.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class WebPages {

    /** Path under the web base, title and text. */
    private static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    static {
        page("aboutUs", "About us", "Bradelia brings recruiters and job seekers together to talk about jobs.");
        page("register/protocol/introduce", "User agreement", "What you agree to when you make an account.");
        page("pubJob/protocol/introduce", "Rules for posting jobs", "A job tells what the work, the place and the pay are; it asks no fee.");
        page("invoice/edit", "Invoice", "Invoices are made for what you paid for.");
        page("userCredit/home", "Credit score", "Your credit score rises with honest use of the service.");
        page("badQualityResume/QA", "Help with your resume", "A resume with its work, education and job intention gets more answers.");
        page("questAnswer", "Questions and answers", "Answer questions that bosses ask, to show more of yourself.");
        page("security", "Security check", "Confirm that this login is yours.");
        page("certify", "Certification", "Certify that you recruit for your company.");
        page("wallet/help", "About the wallet", "The wallet holds the money you received; withdraw it to your WeChat.");
        page("beans/help", "About beans", "Beans pay for paid rights and items; a bean costs one yuan.");
    }

    private WebPages() {
    }

    private static void page(String path, String title, String text) {
        PAGES.put(path, new String[]{title, text});
    }

    /** The https url of a page, on the web address the app is pointed at. */
    static String url(String path) {
        return "https://" + System.getProperty("bradelia.web.addr") + "/" + path;
    }

    /**
     * The page that a request's path and query ask for, as HTML, or null. Repeated leading slashes
     * count as one, as web servers take them ("//badQualityResume/QA").
     */
    static byte[] page(String request) {
        String[] page = PAGES.get(request.replaceFirst("^/+", "").replaceFirst("[?#].*", ""));
        return page == null ? null : ("<html><head><title>" + page[0] + "</title></head><body><h1>" + page[0]
                + "</h1><p>" + page[1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
