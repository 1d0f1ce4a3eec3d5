// Article page script: ArticleContent drives it through RE; taps go to android_cli (JsShowCallback).
var RE = {};
RE.content = document.getElementById('content');

// Film blocks (class "film", data-fid, as the editor writes them) show whether the film is saved.
RE.mark = function(film, saved) {
    film.setAttribute('data-saved', saved ? '1' : '0');
    film.querySelector('.collect').innerHTML = saved ? '已收藏' : '收藏';
};

RE.bind = function() {
    var images = RE.content.getElementsByTagName('img');
    var urls = [];
    for (var i = 0; i < images.length; i++) {
        urls.push({img: images[i].src});
        images[i].onclick = (function(key) {
            return function() { android_cli.viewLargeImage(JSON.stringify({key: key, images: urls})); };
        })(i);
    }
    var films = RE.content.querySelectorAll('[data-fid]');
    for (var k = 0; k < films.length; k++) {
        var collect = document.createElement('span');
        collect.className = 'collect';
        films[k].insertBefore(collect, films[k].firstChild);
        films[k].onclick = function() { android_cli.jumpToFilm(this.getAttribute('data-fid')); };
        collect.onclick = function(e) {
            e.stopPropagation();
            var film = this.parentNode;
            android_cli.collectFilm(film.getAttribute('data-fid'), film.getAttribute('data-saved') === '1' ? 0 : 1);
        };
    }
};

// html comes URL-encoded (URLEncoder: spaces as '+'); ids lists the saved films, comma-separated.
RE.setContent = function(html, ids) {
    if (html) {
        RE.content.innerHTML = decodeURIComponent(html.replace(/\+/g, ' '));
        RE.bind();
    }
    var saved = ids ? ids.split(',') : [];
    var films = RE.content.querySelectorAll('[data-fid]');
    for (var i = 0; i < films.length; i++) {
        RE.mark(films[i], saved.indexOf(films[i].getAttribute('data-fid')) >= 0);
    }
    android_cli.getDetailsLoadedHeight(document.body.scrollHeight);
};

RE.clearContent = function() {
    RE.content.innerHTML = '';
};

// The server took a save or unsave of the film: its mark turns over.
RE.setFilmStatus = function(fid) {
    var films = RE.content.querySelectorAll('[data-fid="' + fid + '"]');
    for (var i = 0; i < films.length; i++) {
        RE.mark(films[i], films[i].getAttribute('data-saved') !== '1');
    }
};
