<?xml version="1.0" encoding="UTF-8"?>
<!-- Moves a jsp-libraries.xml written under an older namespace into the current one; each entry
     of the library list becomes an item read as a LegacyJspLibrary. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="ns" select="'http://xmlns.oracle.com/jdeveloper/1013/jsp-libraries'"/>

  <xsl:template match="*">
    <xsl:element name="{local-name()}" namespace="{$ns}">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

  <xsl:template match="*[local-name() = 'libraryList']/*">
    <xsl:element name="item" namespace="{$ns}">
      <xsl:attribute name="class">oracle.jdevimpl.jsp.LegacyJspLibrary</xsl:attribute>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>
</xsl:stylesheet>
