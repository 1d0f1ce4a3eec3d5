// Editor page script: RichEditor drives it through RE; answers go to android_cli (JsCallback).
var RE = {};
RE.editor = document.getElementById('editor');
RE.title = document.getElementById('title');

RE.callback = function() {
    window.location.href = 're-callback://' + encodeURIComponent(RE.editor.innerHTML);
};

RE.setHtml = function(html) {
    RE.editor.innerHTML = html;
};

RE.setTitle = function(title) {
    if (RE.title) {
        RE.title.value = title;
    }
};

RE.insertHtml = function(html) {
    RE.editor.focus();
    document.execCommand('insertHTML', false, html);
    RE.callback();
};

RE.resource = function(id, cls) {
    var el = document.getElementById('res-' + id);
    if (!el) {
        el = document.createElement('div');
        el.id = 'res-' + id;
        el.className = 'res ' + cls;
        el.setAttribute('contenteditable', 'false');
        el.setAttribute('data-id', id);
        RE.editor.appendChild(el);
        RE.editor.appendChild(document.createElement('p'));
    }
    return el;
};

RE.updateImage = function(id, progress, path, done, degree) {
    var el = RE.resource(id, 'img');
    el.setAttribute('data-done', done ? '1' : '0');
    el.innerHTML = '<img src="' + path + '" style="max-width:100%;transform:rotate(' + degree + 'deg)">'
        + (done ? '' : '<span class="progress">' + progress + '</span>');
    if (done) {
        el.setAttribute('data-url', path);
    }
    RE.callback();
};

RE.updateVideo = function(id, htmlOrPath, preview, done) {
    var el = RE.resource(id, 'video');
    el.setAttribute('data-done', done ? '1' : '0');
    el.innerHTML = done ? htmlOrPath : '<img src="' + preview + '" style="max-width:100%"><span class="progress">' + htmlOrPath + '</span>';
    RE.callback();
};

RE.uploadFailed = function(id) {
    var el = RE.resource(id, 'img');
    el.className += ' failed';
    var tip = document.createElement('span');
    tip.className = 'progress';
    tip.innerHTML = '!';
    tip.onclick = function() { android_cli.retry(parseInt(id, 10)); };
    el.appendChild(tip);
};

RE.insertFilm = function(film) {
    var el = document.createElement('div');
    el.className = 'film';
    el.setAttribute('contenteditable', 'false');
    el.setAttribute('data-fid', '' + film.fid);
    el.innerHTML = '<b>' + (film.name || '') + '</b><br>' + (film.director || []).join(' ') + '<br>' + (film.actor || []).join(' ');
    RE.editor.appendChild(el);
    RE.editor.appendChild(document.createElement('p'));
    RE.callback();
};

RE.removeFilm = function(fid) {
    var list = RE.editor.querySelectorAll('[data-fid="' + fid + '"]');
    for (var i = 0; i < list.length; i++) {
        list[i].parentNode.removeChild(list[i]);
    }
    RE.callback();
};

RE.contentHtml = function() {
    var copy = RE.editor.cloneNode(true);
    var tips = copy.querySelectorAll('.progress');
    for (var i = 0; i < tips.length; i++) {
        tips[i].parentNode.removeChild(tips[i]);
    }
    return copy.innerHTML;
};

RE.getTitle = function() {
    android_cli.setTitle(RE.title ? RE.title.value : '');
};

RE.getContent = function() {
    var img = RE.editor.querySelector('.res.img[data-done="1"]');
    android_cli.setCover(img ? img.getAttribute('data-url') : '');
    android_cli.setContent(RE.contentHtml());
};

RE.getContentJson = function() {
    var blocks = [];
    var nodes = RE.editor.childNodes;
    for (var i = 0; i < nodes.length; i++) {
        var n = nodes[i];
        if (n.nodeType === 3) {
            if (n.textContent.trim()) blocks.push({type: 'text', text: n.textContent});
        } else if (n.getAttribute && n.getAttribute('data-fid')) {
            blocks.push({type: 'film', fid: n.getAttribute('data-fid')});
        } else if (n.getAttribute && n.getAttribute('data-url')) {
            blocks.push({type: 'image', url: n.getAttribute('data-url')});
        } else if (n.textContent && n.textContent.trim()) {
            blocks.push({type: 'text', text: n.textContent});
        }
    }
    android_cli.setContentJson(JSON.stringify(blocks));
};

RE.getSummary = function() {
    android_cli.setSummary(RE.editor.innerText.replace(/\s+/g, ' ').trim().substring(0, 100));
};

RE.ids = function(selector, attr) {
    var list = RE.editor.querySelectorAll(selector);
    var ids = [];
    for (var i = 0; i < list.length; i++) {
        ids.push(list[i].getAttribute(attr));
    }
    return ids.join(',');
};

RE.getResourcesIds = function() {
    android_cli.setResourcesIds(RE.ids('.res[data-done="1"]', 'data-id'));
};

RE.getRelateFilmIds = function() {
    android_cli.setRelateFilmIds(RE.ids('[data-fid]', 'data-fid'));
};

RE.editor.addEventListener('input', RE.callback);
RE.editor.addEventListener('focus', function() { android_cli.setFocus('3'); });
if (RE.title) {
    RE.title.addEventListener('input', function() { android_cli.onTitleChanged(RE.title.value); });
    RE.title.addEventListener('focus', function() { android_cli.setFocus('1'); });
}
