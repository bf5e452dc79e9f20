<?xml version="1.0" encoding="UTF-8"?>
<!--
  marlie-schema-transform.xslt: builds the Marlie script schema for a vendor from MarlieScript.xsd.
  The schema is the same for every vendor, so the vendor parameter is taken and the schema copied
  as it is.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:param name="vendor"/>

  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>

</xsl:stylesheet>
