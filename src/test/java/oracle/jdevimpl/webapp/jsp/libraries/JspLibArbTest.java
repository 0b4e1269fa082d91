package oracle.jdevimpl.webapp.jsp.libraries;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class JspLibArbTest {
  /** Guards the message format with an argument and the Japanese table chosen for Locale.JAPANESE. */
  @Test
  public void formatsFromTheTableOfTheLocale() {
    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.JAPANESE);
    try {
      assertEquals("タグ・ライブラリ・ディスクリプタc.tldが見つかりません。",
                   JspLibArb.format(JspLibArb.MSG_TLD_NOT_FOUND, "c.tld"));
    } finally {
      Locale.setDefault(locale);
    }
  }
}
