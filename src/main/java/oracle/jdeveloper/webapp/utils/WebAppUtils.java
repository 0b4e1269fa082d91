package oracle.jdeveloper.webapp.utils;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.model.J2eeSettings;
import oracle.jdevimpl.webapp.IdeHelper;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Web application settings of a project.
 */
public final class WebAppUtils
{
  private WebAppUtils()
  {
  }

  /**
   * The web-app version code of the project's WEB-INF/web.xml under its HTML root: 514 for 2.2,
   * 515 for 2.3, 516 for 2.4, 517 for 2.5. The version comes from the web-app version attribute,
   * else from the doctype. -1 when there is no web.xml, it cannot be read, or its version is
   * none of these.
   */
  public static int getWebAppVersion(Project project)
  {
    URL htmlRoot = J2eeSettings.getInstance(project).getHtmlRootDirectory();
    if (htmlRoot == null)
    {
      return -1;
    }
    try
    {
      String root = htmlRoot.toExternalForm();
      URL webXml = new URL(root.endsWith("/") ? root : root + "/");
      webXml = new URL(webXml, "WEB-INF/web.xml");
      if (!URLFileSystem.exists(webXml))
      {
        return -1;
      }
      Document document;
      try (InputStream in = IdeHelper.openNodeURL(webXml))
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The doctype's DTD is never fetched.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        builder.setErrorHandler(new DefaultHandler());
        document = builder.parse(in);
      }
      String version = document.getDocumentElement().getAttribute("version").trim();
      if (version.length() == 0 && document.getDoctype() != null)
      {
        // "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN"
        Matcher m = Pattern.compile("Web Application (\\d+\\.\\d+)")
                           .matcher(String.valueOf(document.getDoctype().getPublicId()));
        if (m.find())
        {
          version = m.group(1);
        }
      }
      switch (version)
      {
        case "2.2": return 514;
        case "2.3": return 515;
        case "2.4": return 516;
        case "2.5": return 517;
        default: return -1;
      }
    }
    catch (Exception e)
    {
      // An unreadable web.xml has no known version.
      return -1;
    }
  }
}
