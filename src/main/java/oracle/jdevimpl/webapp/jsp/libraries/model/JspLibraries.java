package oracle.jdevimpl.webapp.jsp.libraries.model;

/**
 * Content of jsp-libraries.xml: the user's libraries and the history of changed extension
 * libraries.
 */
public class JspLibraries
{
  private UserJspLibraryItem[] _userLibraries;
  private JspLibraryHistoryItem[] _history;

  public JspLibraries()
  {
  }

  public UserJspLibraryItem[] getUserLibraries()
  {
    return _userLibraries;
  }

  public void setUserLibraries(UserJspLibraryItem[] userLibraries)
  {
    _userLibraries = userLibraries;
  }

  public JspLibraryHistoryItem[] getHistory()
  {
    return _history;
  }

  public void setHistory(JspLibraryHistoryItem[] history)
  {
    _history = history;
  }
}
