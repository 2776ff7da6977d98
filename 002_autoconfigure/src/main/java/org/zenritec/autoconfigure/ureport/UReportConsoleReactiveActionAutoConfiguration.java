/*
 * Registers the UReport console's request-handling beans for a reactive web application: one
 * UReportHandler, a session report cache and twelve named action beans for design, preview,
 * resources, charts, images, Excel import and export, PDF and Word. The class applies only when
 * UReport is enabled, the application is reactive and CellRenderer, UReport and WebHandler are on
 * the classpath, and it imports UReport into the context. The four engine objects taken by the
 * constructor are shared, and each action factory hands its action only the subset it sets here.
 * Every bean here is skipped when the context already holds a bean of its type.
 */
package org.zenritec.autoconfigure.ureport;

import com.bstek.ureport.CellRenderer;
import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;
import com.bstek.ureport.export.ReportRender;
import com.bstek.ureport.parser.ReportParser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.server.WebHandler;
import org.zenritec.autoconfigure.ureport.condition.ConditionalOnUReportEnabled;
import org.zenritec.ureport.UReport;
import org.zenritec.ureport.console.reactive.action.UReportHandler;
import org.zenritec.ureport.console.reactive.action.chart.ChartHandlerAction;
import org.zenritec.ureport.console.reactive.action.designer.DatasourceHandlerAction;
import org.zenritec.ureport.console.reactive.action.designer.DesignerHandlerAction;
import org.zenritec.ureport.console.reactive.action.designer.SearchFormDesignerHandlerAction;
import org.zenritec.ureport.console.reactive.action.excel.ExportExcel97HandlerAction;
import org.zenritec.ureport.console.reactive.action.excel.ExportExcelHandlerAction;
import org.zenritec.ureport.console.reactive.action.html.HtmlPreviewHandlerAction;
import org.zenritec.ureport.console.reactive.action.image.ImageHandlerAction;
import org.zenritec.ureport.console.reactive.action.importexcel.ImportExcelHandlerAction;
import org.zenritec.ureport.console.reactive.action.pdf.ExportPdfHandlerAction;
import org.zenritec.ureport.console.reactive.action.res.ResourceLoaderHandlerAction;
import org.zenritec.ureport.console.reactive.action.word.ExportWordHandlerAction;
import org.zenritec.ureport.console.reactive.cache.HttpSessionReportCache;

/**
 * UReport 控制台 响应式ActionAutoConfiguration
 *
 */
@ConditionalOnUReportEnabled
@Import(UReport.class)
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass({CellRenderer.class, UReport.class, WebHandler.class})
public class UReportConsoleReactiveActionAutoConfiguration {
    // Kept only to pass to the UReportHandler, which receives the whole context rather than
    // individual action beans.
    private final ApplicationContext applicationContext;
    // These four engine objects are shared by several action beans; an action that none of its
    // factory's setters touch never receives any of them.
    private final ExportManager exportManager;
    private final ReportBuilder reportBuilder;
    private final ReportParser reportParser;
    private final ReportRender reportRender;
    // Used only when building the session report cache.
    private final UReportProperties uReportProperties;

    // Each engine object is resolved by its "ureport." bean name, so a second bean of the same
    // type elsewhere in the context does not make injection ambiguous.
    public UReportConsoleReactiveActionAutoConfiguration(ApplicationContext applicationContext,
                                                         UReportProperties uReportProperties, @Autowired @Qualifier("ureport.exportManager") ExportManager exportManager,
                                                         @Autowired @Qualifier("ureport.reportBuilder") ReportBuilder reportBuilder,
                                                         @Autowired @Qualifier("ureport.reportParser") ReportParser reportParser,
                                                         @Autowired @Qualifier("ureport.reportRender") ReportRender reportRender) {
        this.applicationContext = applicationContext;
        this.exportManager = exportManager;
        this.reportBuilder = reportBuilder;
        this.reportParser = reportParser;
        this.reportRender = reportRender;

        this.uReportProperties = uReportProperties;
    }

    // With no explicit name the bean is called uReportHandler, and @ConditionalOnMissingBean
    // without attributes matches on the return type, so an application-defined UReportHandler
    // replaces this one.
    @Bean
    @ConditionalOnMissingBean
    protected UReportHandler uReportHandler() {
        return new UReportHandler(applicationContext);
    }

    // The cache is built from the UReport properties; any existing HttpSessionReportCache bean
    // suppresses this one.
    @ConditionalOnMissingBean
    @Bean("ureport.httpSessionReportCache")
    protected HttpSessionReportCache httpSessionReportCache() {
        return new HttpSessionReportCache(uReportProperties);
    }

    // Created with no engine collaborators.
    @ConditionalOnMissingBean
    @Bean("ureport.datasourceAction")
    protected DatasourceHandlerAction datasourceAction() {
        return new DatasourceHandlerAction();
    }

    // The designer receives the parser and renderer but no export manager or builder; each setter
    // returns the action, so the chain yields the configured instance.
    @ConditionalOnMissingBean
    @Bean("ureport.designerAction")
    protected DesignerHandlerAction designerAction() {
        return new DesignerHandlerAction()
                .setReportParser(reportParser)
                .setReportRender(reportRender);
    }

    @ConditionalOnMissingBean
    @Bean("ureport.searchFormDesignerAction")
    protected SearchFormDesignerHandlerAction searchFormDesignerAction() {
        return new SearchFormDesignerHandlerAction();
    }

    // The HTML preview receives the export manager, builder and renderer.
    @ConditionalOnMissingBean
    @Bean("ureport.htmlPreviewAction")
    protected HtmlPreviewHandlerAction htmlPreviewAction() {
        return new HtmlPreviewHandlerAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder)
                .setReportRender(reportRender);
    }

    // The resource loader, chart, image, search-form designer and Excel import actions all receive
    // no engine collaborators.
    @ConditionalOnMissingBean
    @Bean("ureport.resourceLoaderAction")
    protected ResourceLoaderHandlerAction resourceLoaderAction() {
        return new ResourceLoaderHandlerAction();
    }

    @ConditionalOnMissingBean
    @Bean("ureport.chartAction")
    protected ChartHandlerAction chartAction() {
        return new ChartHandlerAction();
    }

    @ConditionalOnMissingBean
    @Bean("ureport.imageAction")
    protected ImageHandlerAction imageAction() {
        return new ImageHandlerAction();
    }

    // The Excel 97 exporter receives the export manager and builder but not the renderer.
    @ConditionalOnMissingBean
    @Bean("ureport.exportExcel97Action")
    protected ExportExcel97HandlerAction exportExcel97Action() {
        return new ExportExcel97HandlerAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder);
    }

    // Same pair of collaborators as the Excel 97 exporter.
    @ConditionalOnMissingBean
    @Bean("ureport.exportExcelAction")
    protected ExportExcelHandlerAction exportExcelAction() {
        return new ExportExcelHandlerAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder);
    }

    @ConditionalOnMissingBean
    @Bean("ureport.importExcelAction")
    protected ImportExcelHandlerAction importExcelAction() {
        return new ImportExcelHandlerAction();
    }

    // Like the HTML preview, the PDF exporter receives the export manager, builder and renderer.
    @ConditionalOnMissingBean
    @Bean("ureport.exportPdfAction")
    protected ExportPdfHandlerAction exportPdfAction() {
        return new ExportPdfHandlerAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder)
                .setReportRender(reportRender);
    }

    // The Word exporter gets only the export manager and builder, matching the Excel exporters.
    @ConditionalOnMissingBean
    @Bean("ureport.exportWordAction")
    protected ExportWordHandlerAction exportWordAction() {
        return new ExportWordHandlerAction()
                .setExportManager(exportManager)
                .setReportBuilder(reportBuilder);
    }
}
