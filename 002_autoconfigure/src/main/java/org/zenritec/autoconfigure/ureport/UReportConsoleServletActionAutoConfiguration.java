package org.zenritec.autoconfigure.ureport;

import com.bstek.ureport.CellRenderer;
import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;
import com.bstek.ureport.export.ReportRender;
import com.bstek.ureport.parser.ReportParser;

import javax.servlet.Servlet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.zenritec.autoconfigure.ureport.condition.ConditionalOnUReportEnabled;
import org.zenritec.ureport.UReport;
import org.zenritec.ureport.console.servlet.UReportServlet;
import org.zenritec.ureport.console.servlet.action.chart.ChartServletAction;
import org.zenritec.ureport.console.servlet.action.designer.DatasourceServletAction;
import org.zenritec.ureport.console.servlet.action.designer.DesignerServletAction;
import org.zenritec.ureport.console.servlet.action.designer.SearchFormDesignerServletAction;
import org.zenritec.ureport.console.servlet.action.excel.ExportExcel97ServletAction;
import org.zenritec.ureport.console.servlet.action.excel.ExportExcelServletAction;
import org.zenritec.ureport.console.servlet.action.html.HtmlPreviewServletAction;
import org.zenritec.ureport.console.servlet.action.image.ImageServletAction;
import org.zenritec.ureport.console.servlet.action.importexcel.ImportExcelServletAction;
import org.zenritec.ureport.console.servlet.action.pdf.ExportPdfServletAction;
import org.zenritec.ureport.console.servlet.action.res.ResourceLoaderServletAction;
import org.zenritec.ureport.console.servlet.action.word.ExportWordServletAction;
import org.zenritec.ureport.console.servlet.cache.HttpSessionReportCache;

/**
 * UReport 控制台 Servlet ActionAutoConfiguration
 *
 */
@ConditionalOnUReportEnabled
@Import(UReport.class)
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({CellRenderer.class, UReport.class, Servlet.class})
public class UReportConsoleServletActionAutoConfiguration {
    // Shared engine objects; each action factory below sets only the ones its action is given.
    private final ExportManager exportManager;
    private final ReportBuilder reportBuilder;
    private final ReportParser reportParser;
    private final ReportRender reportRender;
    // Used only when building the session report cache.
    private final UReportProperties uReportProperties;

    // Engine objects are resolved by their "ureport." bean names; unlike the reactive
    // configuration, no ApplicationContext is taken here.
    public UReportConsoleServletActionAutoConfiguration(UReportProperties uReportProperties, @Autowired @Qualifier("ureport.exportManager") ExportManager exportManager,
                                                        @Autowired @Qualifier("ureport.reportBuilder") ReportBuilder reportBuilder,
                                                        @Autowired @Qualifier("ureport.reportParser") ReportParser reportParser,
                                                        @Autowired @Qualifier("ureport.reportRender") ReportRender reportRender) {
        this.exportManager = exportManager;
        this.reportBuilder = reportBuilder;
        this.reportParser = reportParser;
        this.reportRender = reportRender;
        this.uReportProperties = uReportProperties;
    }

    // This registration has no @ConditionalOnMissingBean, so it is added whenever this
    // configuration applies; the servlet instance is created directly, not taken from the context.
    @Bean
    protected ServletRegistrationBean<Servlet> registrationBean() {
        // The pattern sends every path under /ureport to the servlet, so /ureport/designer matches
        // while /reports does not.
        return new ServletRegistrationBean<>(new UReportServlet(), "/ureport/*");
    }

    // The cache is built from the UReport properties; any existing HttpSessionReportCache bean
    // suppresses this one.
    @ConditionalOnMissingBean
    @Bean("ureport.httpSessionReportCache")
    protected HttpSessionReportCache httpSessionReportCache() {
        return new HttpSessionReportCache(uReportProperties);
    }

    // Each action bean defaults to this one unless the context already has a bean of the same
    // return type.
    @ConditionalOnMissingBean
    @Bean("ureport.datasourceAction")
    protected DatasourceServletAction datasourceAction() {
        return new DatasourceServletAction();
    }

    // The designer receives the parser and renderer; each setter returns the action, so the chain
    // yields the configured instance.
    @ConditionalOnMissingBean
    @Bean("ureport.designerAction")
    protected DesignerServletAction designerAction() {
        return new DesignerServletAction()
                .setReportParser(reportParser)
                .setReportRender(reportRender);
    }

    @ConditionalOnMissingBean
    @Bean("ureport.searchFormDesignerAction")
    protected SearchFormDesignerServletAction searchFormDesignerAction() {
        return new SearchFormDesignerServletAction();
    }

    // The HTML preview receives the export manager, builder and renderer.
    @ConditionalOnMissingBean
    @Bean("ureport.htmlPreviewAction")
    protected HtmlPreviewServletAction htmlPreviewAction() {
        return new HtmlPreviewServletAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder)
                .setReportRender(reportRender);
    }

    // The resource loader, chart, image, search-form designer and Excel import actions are created
    // with no engine collaborators.
    @ConditionalOnMissingBean
    @Bean("ureport.resourceLoaderAction")
    protected ResourceLoaderServletAction resourceLoaderAction() {
        return new ResourceLoaderServletAction();
    }

    @ConditionalOnMissingBean
    @Bean("ureport.chartAction")
    protected ChartServletAction chartAction() {
        return new ChartServletAction();
    }

    @ConditionalOnMissingBean
    @Bean("ureport.imageAction")
    protected ImageServletAction imageAction() {
        return new ImageServletAction();
    }

    // The Excel 97 exporter receives the export manager and builder but not the renderer.
    @ConditionalOnMissingBean
    @Bean("ureport.exportExcel97Action")
    protected ExportExcel97ServletAction exportExcel97Action() {
        return new ExportExcel97ServletAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder);
    }

    @ConditionalOnMissingBean
    @Bean("ureport.exportExcelAction")
    protected ExportExcelServletAction exportExcelAction() {
        return new ExportExcelServletAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder);
    }

    @ConditionalOnMissingBean
    @Bean("ureport.importExcelAction")
    protected ImportExcelServletAction importExcelAction() {
        return new ImportExcelServletAction();
    }

    // The PDF exporter, like the HTML preview, receives the export manager, builder and renderer.
    @ConditionalOnMissingBean
    @Bean("ureport.exportPdfAction")
    protected ExportPdfServletAction exportPdfAction() {
        return new ExportPdfServletAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder)
                .setReportRender(reportRender);
    }

    // The Word exporter receives only the export manager and builder, matching the Excel
    // exporters.
    @ConditionalOnMissingBean
    @Bean("ureport.exportWordAction")
    protected ExportWordServletAction exportWordAction() {
        return new ExportWordServletAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder);
    }
}
